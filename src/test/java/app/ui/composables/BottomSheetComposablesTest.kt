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
    val sheets = BottomSheetComposables.instance
    activity.host {
      for (content in listOf(sheets.placeholderContent, sheets.bottomSheetContent, sheets.mainContent)) content.invoke(currentComposer, 0)
    }
    assertEquals(listOf("Hello from my bottom sheet", "It's beautiful, isn't it?", "Hello from my main content"), activity.shownTexts())
  }
}
