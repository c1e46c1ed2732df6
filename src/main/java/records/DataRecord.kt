package records

/** A stored record: its item, its detail and its status. */
data class DataRecord(val item: Any?, val detail: Any?, val status: Any?)
