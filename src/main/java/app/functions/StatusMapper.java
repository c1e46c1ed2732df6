/*
 * Kotlin function that casts its argument to records.DataRecord and returns RecordMappers.toStatus
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class StatusMapper implements Function1 {
  public static final StatusMapper INSTANCE = new StatusMapper();

  public StatusMapper() {}

  @Override
  public Object invoke(Object record) {
    return RecordMappers.toStatus((records.DataRecord) record);
  }
}
