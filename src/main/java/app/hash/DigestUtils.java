/*
 * Static helpers for MessageDigest: getDigest looks up an algorithm by name, and md5 feeds a whole
 * stream through updateDigest in 1024-byte chunks before finishing the hash.
 */
package app.hash;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DigestUtils {
  public static MessageDigest getMd5Digest() {
    return getDigest("MD5");
  }

  public static byte[] md5(InputStream data) {
    return digestStream(getMd5Digest(), data);
  }

  public static MessageDigest updateDigest(MessageDigest digest, InputStream data) {
    try {
      byte[] buffer = new byte[1024];
      int read = data.read(buffer, 0, 1024);

      // read returns -1 only at end of stream, so a zero-byte read keeps the loop going; the
      // stream is left open for the caller to close.
      while (read > -1) {
        digest.update(buffer, 0, read);
        read = data.read(buffer, 0, 1024);
      }

      return digest;
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  private static byte[] digestStream(MessageDigest digest, InputStream data) {
    return updateDigest(digest, data).digest();
  }

  public static MessageDigest getDigest(String algorithm) {
    MessageDigest digest;
    try {
      digest = MessageDigest.getInstance(algorithm);
    } catch (final NoSuchAlgorithmException e) {
      // An unsupported algorithm name surfaces as an unchecked IllegalArgumentException that wraps
      // the original exception.
      throw new IllegalArgumentException(e);
    }
    return digest;
  }

  // Rethrows any throwable, including checked I/O errors, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
