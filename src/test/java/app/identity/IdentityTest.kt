/*
 * Checks that the anonymous identity's token fingerprint is the lowercase hex SHA-256 of
 * "anonymous", that its token and account type are both anonymous, and that AuthTokenTag's tag is
 * "TagSource".
 */
package app.identity

import app.tags.AuthTokenTag
import java.security.MessageDigest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IdentityTest {
  @Test
  fun theAnonymousIdentityAnswersWithItsFingerprint() {
    val expected = MessageDigest.getInstance("SHA-256").digest("anonymous".toByteArray()).joinToString("") { "%02x".format(it) }
    assertEquals(expected, Identity.anonymous.authToken.fingerprint())
    assertTrue(Identity.anonymous.authToken.isAnonymous)
    assertEquals(AccountType.ANONYMOUS, Identity.anonymous.accountType)
    assertEquals("TagSource", AuthTokenTag.tag)
  }
}
