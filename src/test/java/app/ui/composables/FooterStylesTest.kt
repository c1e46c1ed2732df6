/*
 * Checks that, under a default MaterialTheme, FooterStyles gives the same TextStyle as the theme's
 * bodySmall, and that CornerStyle has the single constant CornerFull.
 */
package app.ui.composables

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.text.TextStyle
import console.Session
import console.host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FooterStylesTest {
  @Test
  fun theFooterTakesTheThemesSmallBodyStyleAndTheCornerStyleIsFull() {
    // Both styles are read inside the same theme, footer first, and compared after hosting.
    val styles = mutableListOf<TextStyle>()
    Session(PrintStream(ByteArrayOutputStream())).activity.host {
      MaterialTheme {
        styles += FooterStyles.INSTANCE.style(currentComposer, 0)
        styles += MaterialTheme.typography.bodySmall
      }
    }
    assertEquals(styles[1], styles[0])
    assertEquals(listOf("CornerFull"), CornerStyle.values().map { it.name })
  }
}
