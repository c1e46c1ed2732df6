/*
 * Measures HStackLayout and VStackMeasurePolicy in the session's activity at one pixel per dp,
 * recording each child's size through onSizeChanged. host sets the content and then idles the main
 * looper, and it must do so before the size arrays are read. The vertical test also calls
 * stackGapsPx directly, to show which children get a gap in front of them.
 */
package com.selnodex.ui.internal.ui

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import console.Session
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StackLayoutTest {
  /**
   * The session prints into a buffer that is thrown away, and its activity hosts each layout.
   */
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  /** Hosts [content] in MainActivity at one pixel per dp and answers what it laid out. */
  private fun host(content: @Composable () -> Unit) {
    (session.activity as ComponentActivity).setContent {
      // With Density(1f) one dp is one pixel, so the expected sizes can be written in dp.
      CompositionLocalProvider(LocalDensity provides Density(1f)) { content() }
    }
    // Idling runs composition, layout and the onSizeChanged callbacks before the arrays are
    // asserted.
    shadowOf(Looper.getMainLooper()).idle()
  }

  @Test
  fun hStackGivesFixedCellsTheirWidthAndSpacersTheRest() {
    val widths = IntArray(3)
    host {
      Box(Modifier.size(300.dp, 100.dp)) {
        HStackLayout(10.dp, Alignment.Top, listOf(HStackCellSpec(HStackCellKind.SIZE_DRIVEN_SIZED, 50.dp), HStackCellSpec(HStackCellKind.DEFAULT), HStackCellSpec(HStackCellKind.SPACER)), Modifier) {
          Box(Modifier.width(50.dp).onSizeChanged { widths[0] = it.width })
          Box(Modifier.width(20.dp).onSizeChanged { widths[1] = it.width })
          Spacer(Modifier.onSizeChanged { widths[2] = it.width })
        }
      }
    }
    // The 300 wide box, less 50 and 20 for the two sized cells and less two 10 gaps, leaves 210
    // for the spacer.
    assertEquals(listOf(50, 20, 210), widths.toList())
  }

  @Test
  fun vStackLeavesOutTheGapsOfEmptySectionsAndSharesTheRest() {
    val heights = IntArray(3)
    host {
      Box(Modifier.size(100.dp, 300.dp)) {
        Layout({
          Box(Modifier.height(40.dp).onSizeChanged { heights[0] = it.height })
          Box(Modifier.height(0.dp).onSizeChanged { heights[1] = it.height })
          Spacer(Modifier.onSizeChanged { heights[2] = it.height })
        }, Modifier, VStackMeasurePolicy(10.dp, Alignment.Start, Alignment.Top,
          listOf(VStackCellSpec(VStackCellKind.DEFAULT), VStackCellSpec(VStackCellKind.DEFAULT), VStackCellSpec(VStackCellKind.SPACER)),
          listOf(SectionPresenceSlot(true), SectionPresenceSlot(false), null)))
      }
    }
    // One gap (before the spacer): the spacer gets 300 - 40 - 10.
    assertEquals(listOf(40, 0, 250), heights.toList())
    // With a 10 px gap and three children, the first child gets no gap and the child of the absent
    // section gets none. The spacer, whose slot is null, gets the full 10.
    assertEquals(listOf(0, 0, 10), stackGapsPx(10, 3, listOf(SectionPresenceSlot(true), SectionPresenceSlot(false), null)).toList())
  }
}
