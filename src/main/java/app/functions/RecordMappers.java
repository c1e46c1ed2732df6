package app.functions;

import records.DataRecord;

/** A record's parts, as the mapping functions take them. */
public final class RecordMappers {
  private RecordMappers() {
  }

  public static Object toItem(DataRecord record) {
    return record.getItem();
  }

  public static Object toDetail(DataRecord record) {
    return record.getDetail();
  }

  public static Object toStatus(DataRecord record) {
    return record.getStatus();
  }
}
