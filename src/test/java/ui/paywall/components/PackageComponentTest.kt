/*
 * Renders two package components with Compose in the session's activity and taps the first one
 * twice with real touch events sent to the window's decor view. It then checks the selection the
 * taps make and the validator results they report. It also checks that the component without a
 * package is never laid out.
 */
package ui.paywall.components

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import console.Session
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import paywall.PaywallState
import styles.PackageComponentStyle
import validation.PackageValidator

@RunWith(RobolectricTestRunner::class)
class PackageComponentTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  /**
   * Down and up share one timestamp at the centre of the bounds; idling the main looper afterwards
   * lets the click and any recomposition run before the caller asserts.
   */
  private fun tap(bounds: Rect) {
    val view = session.activity.window.decorView
    val time = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
      view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, bounds.center.x, bounds.center.y, 0))
    }
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun aTapSelectsAnOfferedPackageAndReportsItValidatedOnce() {
    val monthly = PaywallState.Package("monthly", "m-offer")
    val yearly = PaywallState.Package("yearly", "y-offer")
    val state = PaywallState.Loaded.Packages(listOf(monthly, yearly), selected = monthly)
    val results = mutableListOf<PackageValidator.Result>()
    var bounds = Rect.Zero
    var placed = 0
    (session.activity as ComponentActivity).setContent {
      Column {
        renderPackageComponent(PackageComponentStyle("Yearly", "yearly", yearly, true, "yearly"), state, {},
          Modifier.onGloballyPositioned { bounds = it.boundsInWindow() }, { results += it })
        // Not offered by this paywall: the guard hides it.
        renderPackageComponent(PackageComponentStyle("Weekly", "weekly", null, true, "weekly"), state, {},
          Modifier.onGloballyPositioned { placed++ })
      }
    }
    // Idling runs composition and layout, so bounds holds the yearly component's place before the
    // first tap.
    shadowOf(Looper.getMainLooper()).idle()
    tap(bounds)
    // The second tap hits the package that is already selected, and only one result may be
    // recorded.
    tap(bounds)
    assertEquals(yearly, state.selected)
    assertEquals(listOf(PackageValidator.Result.Valid("yearly", "y-offer", "m-offer")), results)
    // The weekly component's positioning callback never ran, so nothing of it was placed.
    assertEquals(0, placed)
  }
}
