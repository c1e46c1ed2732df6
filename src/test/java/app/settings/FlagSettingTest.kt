/*
 * Checks that FlagSetting.create reads the FlagDetails answer once, when the setting is made, so
 * later changes to the source leave isEnabled unchanged.
 */
package app.settings

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sources.FlagDetails

class FlagSettingTest {
  @Test
  fun aFeatureFlagKeepsTheValueItWasMadeWith() {
    var on = true
    val flag = FlagSetting.create(object : FlagDetails { override fun isFlagEnabled() = on })
    on = false
    assertTrue(flag.isEnabled())
    assertFalse(FlagSetting.create(object : FlagDetails { override fun isFlagEnabled() = false }).isEnabled())
  }
}
