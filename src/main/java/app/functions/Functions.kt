package app.functions

import injection.Scope
import records.DataRecord

/** The objects the DI definitions build from a scope, each holding the scope's instance. */
object Converters {
    data class Channel(val source: Any?) {
        companion object {
            @JvmStatic
            fun create(scope: Scope) = Channel(scope.get())
        }
    }

    data class Profile(val source: Any?) {
        companion object {
            @JvmStatic
            fun create(scope: Scope) = Profile(scope.get())
        }
    }

    data class Session(val source: Any?) {
        companion object {
            @JvmStatic
            fun create(scope: Scope) = Session(scope.get())
        }
    }
}

/** A record's parts, as the mapping functions take them. */
object RecordMappers {
    @JvmStatic
    fun toItem(record: DataRecord) = record.item

    @JvmStatic
    fun toDetail(record: DataRecord) = record.detail

    @JvmStatic
    fun toStatus(record: DataRecord) = record.status
}

/** Keeps the entries that start with [prefix]. */
class PrefixMatcher(val prefix: String) {
    companion object {
        @JvmStatic
        fun matches(owner: PrefixMatcher, entry: String): Boolean = entry.startsWith(owner.prefix)
    }
}
