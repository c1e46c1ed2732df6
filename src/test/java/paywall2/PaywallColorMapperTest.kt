/*
 * Gives mapPaywallColors a set of six colours whose last byte runs from 1 to 6, so each mapped
 * colour shows which input it came from.
 */
package paywall2

import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import paywall.PaywallConfig.PaywallColor
import paywall.PaywallConfig.PaywallColorSet.PaywallDataColors

class PaywallColorMapperTest {
  @Test
  fun missingColoursFallBackAlongTheirChains() {
    // toInt keeps the ARGB bits of each opaque Long literal; the assertions compare against
    // Compose Colors built from the same Longs.
    val colors = PaywallColorMapper.mapPaywallColors(PaywallDataColors(
      primary = PaywallColor(0xff000001.toInt()), secondary = PaywallColor(0xff000002.toInt()),
      error = PaywallColor(0xff000003.toInt()), link = PaywallColor(0xff000004.toInt()),
      secondaryContainer = PaywallColor(0xff000005.toInt()), heading = PaywallColor(0xff000006.toInt()),
    ))
    // onPrimary and onSecondary follow secondary; the primary container follows link; onContainer follows
    // the given secondary container.
    assertEquals(listOf(Color(0xff000002), Color(0xff000002)), listOf(colors.onPrimaryColor, colors.onSecondaryColor))
    assertEquals(listOf(Color(0xff000004), Color(0xff000005), Color(0xff000005)),
      listOf(colors.primaryContainerColor, colors.secondaryContainerColor, colors.onContainerColor))
    // Text and background get no fallback from the given colours and stay null.
    assertEquals(listOf(Color(0xff000006), null, null), listOf(colors.headingColor, colors.textColor, colors.backgroundColor))
  }
}
