package pricing

/** Bytes as text: two lower-case hex digits a byte. */
object ByteEncoding {
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
