/*
 * Lays out an OverlayContainerElement built from Block test elements at one pixel per dp, and
 * records each block's size and root position in placed. The container takes the main element's
 * size, and the overlays and backgrounds are sized and aligned against it. placed is only filled
 * by onGloballyPositioned while the main looper idles, so the assertions come after the idle.
 */
package com.selnodex.ui.internal.ui.element

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.selnodex.internal.utils.InternalSelnodexApi
import com.selnodex.ui.internal.ui.attributes.DimSpec
import com.selnodex.ui.internal.ui.attributes.ItemAlignment
import console.Session
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(InternalSelnodexApi::class)
@RunWith(RobolectricTestRunner::class)
class OverlayContainerTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))
  /**
   * Maps each block's name to its laid-out size and its position in the root, rounded down to
   * whole pixels.
   */
  private val placed = mutableMapOf<String, Pair<IntSize, IntOffset>>()

  /** A box of [w] x [h] dp that records where it was placed. */
  private inner class Block(val name: String, val w: Int, val h: Int, override val baseProps: BaseProps = BaseProps()) : UIElement {
    override fun toComposable(dispatch: (Any) -> Unit, modifier: Modifier): @Composable () -> Unit = {
      Box(modifier.size(w.dp, h.dp).onGloballyPositioned { placed[name] = it.size to it.positionInRoot().let { p -> IntOffset(p.x.toInt(), p.y.toInt()) } })
    }
  }

  @Test
  fun theMainElementSizesTheContainerAndTheOthersAlignOnIt() {
    // The main block is 300 by 200. The cover asks for 1000 by 1000 but fills the maximum on both
    // sides, and the background asks for 400 by 50 with a fixed 50 height.
    val container = OverlayContainerElement(
      main = Block("main", 300, 200),
      overlays = listOf(OverlayItem(Block("cover", 1000, 1000, BaseProps(DimSpec.FillMax(DimSpec.Side.WIDTH), DimSpec.FillMax(DimSpec.Side.HEIGHT))), ItemAlignment.CENTER)),
      backgrounds = listOf(OverlayItem(Block("wide", 400, 50, BaseProps(heightSpec = DimSpec.Fixed(DimSpec.Side.HEIGHT, 50.dp))), ItemAlignment.BOTTOM)),
      baseProps = BaseProps(),
    )
    (session.activity as ComponentActivity).setContent {
      CompositionLocalProvider(LocalDensity provides Density(1f)) {
        // The outer box is placed at the root origin, so the recorded positions of the blocks are
        // also offsets inside the container.
        Box(Modifier.onGloballyPositioned { placed["container"] = it.size to IntOffset.Zero }) { container.toComposable({})() }
      }
    }
    shadowOf(Looper.getMainLooper()).idle()
    // The container has the main block's 300 by 200, not the cover's 1000.
    assertEquals(IntSize(300, 200), placed["container"]!!.first)
    // FillMax on both sides holds the overlay to the main element's size.
    assertEquals(IntSize(300, 200) to IntOffset(0, 0), placed["cover"])
    // No width spec caps the background at the main width; centred at the bottom.
    assertEquals(IntSize(300, 50) to IntOffset(0, 150), placed["wide"])
  }
}
