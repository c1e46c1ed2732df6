/*
 * Composes every AppBarSingletons slot lambda inside one Row: five plain slots and three slots
 * that take the Row's scope. It then checks that the Row's measured width is 0, meaning none of
 * the slots lays out anything with width.
 */
package app.ui.appbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import console.Session
import console.host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppBarSingletonsTest {
  @Test
  fun theAppBarSlotLambdasComposeAndDrawNothing() {
    // The start value of -1 cannot pass the final check, so the assertion only holds once
    // onSizeChanged has reported a width.
    var width = -1
    val bar = AppBarSingletons.INSTANCE
    Session(PrintStream(ByteArrayOutputStream())).activity.host {
      Box { Row(Modifier.onSizeChanged { width = it.width }) {
        for (slot in listOf(bar.appBarContent169, bar.appBarContent229, bar.appBarContent701, bar.appBarContent3131, bar.appBarContent3132)) {
          // Each slot is called as a function of the current composer and a changed-flags value of
          // 0.
          slot.invoke(currentComposer, 0)
        }
        for (slot in listOf(bar.appBarScopedContent170, bar.appBarScopedContent230, bar.appBarScopedContent702)) {
          // Scoped slots take the RowScope receiver before the composer.
          slot.invoke(this, currentComposer, 0)
        }
      } }
    }
    assertEquals(0, width)
  }
}
