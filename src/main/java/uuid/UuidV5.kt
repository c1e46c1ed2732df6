package uuid

import java.nio.ByteBuffer
import java.security.MessageDigest
import java.util.UUID

/**
 * RFC 4122 UUID v5 (name-based, SHA-1): the namespace bytes followed by the
 * UTF-8 bytes of the name are hashed, and the first 16 bytes of the digest,
 * with version and variant bits applied, form the UUID.
 */
fun nameBasedUuid(namespace: UUID, name: String): UUID {
  val md = MessageDigest.getInstance("SHA-1")
  md.update(toBytes(namespace))
  md.update(name.toByteArray(Charsets.UTF_8))
  val bytes = md.digest()

  // Truncate to 16 bytes, set version=5 (bits 0b0101___) and variant=1
  // (bits 0b10______) per RFC 4122 §4.1.1 / §4.1.3.
  bytes[6] = ((bytes[6].toInt() and 0x0f) or 0x50).toByte()
  bytes[8] = ((bytes[8].toInt() and 0x3f) or 0x80).toByte()

  // Reads only the first 16 of SHA-1's 20 bytes, as two big-endian longs.
  val buf = ByteBuffer.wrap(bytes)
  return UUID(buf.long, buf.long)
}

/**
 * Writes the 16 bytes most significant first, the byte order this UUID hash expects.
 */
fun toBytes(uuid: UUID): ByteArray {
  val buf = ByteBuffer.wrap(ByteArray(16))
  buf.putLong(uuid.mostSignificantBits)
  buf.putLong(uuid.leastSignificantBits)
  return buf.array()
}
