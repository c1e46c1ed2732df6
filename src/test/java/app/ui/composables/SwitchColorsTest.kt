/*
 * Builds a SwitchColorScheme with only the unchecked thumb colour supplied. It checks that the
 * supplied value is kept as given, while the other states take colours from a custom light colour
 * scheme or fixed defaults.
 */
package app.ui.composables

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import app.ui.style.ColorStyle
import console.Session
import console.host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SwitchColorsTest {
  @Test
  fun unsetColoursComeFromTheThemeForEachState() {
    val theme = lightColorScheme(primary = Color(0xff6200ee), onPrimary = Color.White, onSurface = Color(0xff202020), surface = Color(0xfff0f0f0))
    // Compose's packed Color value keeps sRGB colours in its upper 32 bits, so the ARGB value is
    // shifted there before being boxed as a Solid style.
    val given = ColorStyle.Solid.box(0xff00ff00L shl 32)
    lateinit var scheme: SwitchColorScheme
    Session(PrintStream(ByteArrayOutputStream())).activity.host {
      MaterialTheme(colorScheme = theme) {
        // Every colour but the unchecked thumb is left to the defaults.
        scheme = SwitchColors.INSTANCE.colors(null, null, null, 0, given, null, null, 0, null, null, null, 0, null, null, null, 0,
          currentComposer, 0, 0, 0xffff and 16.inv())
      }
    }
    // A default may come back either as a Solid style or as a raw packed Long, so both forms are
    // turned into a Color.
    fun Any.color() = if (this is ColorStyle.Solid) color else Color((this as Long).toULong())
    assertEquals(Color.White, scheme.checkedThumbColor.color())
    assertEquals(given, scheme.uncheckedThumbColor)
    assertEquals(Color.Transparent, scheme.checkedBorderColor.color())
    // Disabled colours are the theme's onSurface at reduced alpha laid over surface: 0.12 for the
    // track and 0.38 for the icon.
    assertEquals(theme.onSurface.copy(alpha = 0.12f).compositeOver(theme.surface), scheme.disabledCheckedTrackColor.color())
    assertEquals(theme.onSurface.copy(alpha = 0.38f).compositeOver(theme.surface), scheme.disabledCheckedIconColor.color())
  }
}
