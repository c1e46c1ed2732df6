/*
 * Hosts the row and column layout lambdas of ExpoUiComposableSingletons, each with the children a
 * and b, and compares where the two texts land. The row must put b right of a on the same line;
 * the column must put b below a at the same x.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.semantics.SemanticsProperties
import console.Session
import console.host
import console.shownNodes
import expo.modules.kotlin.views.FunctionalComposableScope
import expo.modules.ui.LayoutProps
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpoUiComposableSingletonsTest {
  private val activity = Session(PrintStream(ByteArrayOutputStream())).activity
  private val scope = FunctionalComposableScope()

  @Test
  fun theRowAndColumnLambdasLayTheirChildrenAcrossAndDown() {
    // Hosts the view and returns the positionInRoot of each unmerged semantics node that carries
    // text, in tree order.
    fun positions(view: @Composable FunctionalComposableScope.(LayoutProps) -> Unit) = activity.run {
      host { MaterialTheme { Box { view(scope, LayoutProps(listOf("a", "b"))) } } }
      shownNodes(merged = false).filter { SemanticsProperties.Text in it.config }.map { it.positionInRoot }
    }
    // Destructuring takes the first two positions and throws if fewer than two texts were found.
    val (a, b) = positions(ExpoUiComposableSingletons.rowLayoutLambda)
    assertTrue(b.x > a.x)
    assertEquals(a.y, b.y)
    val (c, d) = positions(ExpoUiComposableSingletons.columnLayoutLambda)
    assertTrue(d.y > c.y)
    assertEquals(c.x, d.x)
  }
}
