/*
 * Kotlin function that casts its argument to records.DataRecord and returns RecordMappers.toDetail
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class DetailMapper implements Function1 {
  public static final DetailMapper INSTANCE = new DetailMapper();

  public DetailMapper() {}

  @Override
  public Object invoke(Object record) {
    return RecordMappers.toDetail((records.DataRecord) record);
  }
}
