/*
 * Kotlin function that casts its argument to records.DataRecord and returns RecordMappers.toItem
 * for it.
 */
package app.functions;

import kotlin.jvm.functions.Function1;

class ItemMapper implements Function1 {
  public static final ItemMapper INSTANCE = new ItemMapper();

  public ItemMapper() {}

  @Override
  public Object invoke(Object record) {
    return RecordMappers.toItem((records.DataRecord) record);
  }
}
