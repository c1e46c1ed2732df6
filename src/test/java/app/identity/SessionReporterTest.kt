/*
 * Checks SessionReporter with a dispatcher that counts each block and runs it at once. A Changed
 * token update goes through that dispatcher once, a Failed update does not, and clearSession then
 * returns null.
 */
package app.identity

import app.auth.TokenManager.TokenUpdate
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SessionReporterTest {
  @Test
  fun aChangedTokenResetsThroughTheMainDispatchAndAFailedOneDoesNot() {
    var dispatched = 0
    val reporter = SessionReporter({ dispatched++; it() }, { "user-1" }, { null })
    reporter.onTokenUpdate(TokenUpdate.Changed("user-1"))
    reporter.onTokenUpdate(TokenUpdate.Failed(PurchasesError(PurchasesErrorCode.NetworkError), "user-1"))
    assertEquals(1, dispatched)
    assertNull(reporter.clearSession())
  }
}
