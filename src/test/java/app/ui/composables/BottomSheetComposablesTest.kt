/*
 * Calls the three composable lambdas of BottomSheetComposables in one hosted composition and
 * checks the shown texts in order. The placeholder adds none, the bottom sheet adds two and the
 * main content adds one.
 */
package app.ui.composables

import androidx.compose.runtime.currentComposer
import console.Session
import console.host
import console.shownTexts
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomSheetComposablesTest {
  @Test
  fun theSheetAndTheMainContentShowTheirTextsAndThePlaceholderNothing() {
    val activity = Session(PrintStream(ByteArrayOutputStream())).activity
    // Only the placeholder has a getter; the other two lambdas are read from their fields.
    fun field(name: String) = BottomSheetComposables::class.java.getDeclaredField(name).apply { isAccessible = true }.get(null) as Function2<Any?, Any?, *>
    activity.host {
      // Each lambda gets the current composer and changed flags 0, in the same order as the
      // expected list.
      for (content in listOf(BottomSheetComposables.instance.placeholderContent, field("bottomSheetContent"), field("mainContent"))) content.invoke(currentComposer, 0)
    }
    assertEquals(listOf("Hello from my bottom sheet", "It's beautiful, isn't it?", "Hello from my main content"), activity.shownTexts())
  }
}
