package entries

/** A value under its key. */
data class KeyedEntry<K, V>(val key: K, val value: V)
