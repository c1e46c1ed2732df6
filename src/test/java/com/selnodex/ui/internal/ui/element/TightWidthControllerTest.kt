/*
 * Checks that TightWidthController shrinks a wrapped Text's box to its widest line. The Text hands
 * each layout to the controller through onTextLayout, and the controller's modifier then narrows
 * the box it wraps. onSizeChanged sits outside that modifier, so the width it records is the width
 * after narrowing.
 */
package com.selnodex.ui.internal.ui.element

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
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
class TightWidthControllerTest {
  private val session = Session(PrintStream(ByteArrayOutputStream()))

  @Test
  fun aWrappedTextGetsABoxNarrowerThanItsConstraint() {
    val controller = TightWidthController()
    var width = 0
    var lines = 0
    (session.activity as ComponentActivity).setContent {
      CompositionLocalProvider(LocalDensity provides Density(1f)) {
        Box(Modifier.width(200.dp)) {
          // The text fills the width below the controller, as a wrapped text does.
          Text("aaaa\nbbbbbbbbbbbb", Modifier.onSizeChanged { width = it.width }.then(controller.modifier(null)).fillMaxWidth(),
            onTextLayout = { controller.onTextLayout(it); lines = it.lineCount })
        }
      }
    }
    // Idling runs the text layout and the measure that follows it before width and lines are read.
    shadowOf(Looper.getMainLooper()).idle()
    // Robolectric's text measures a pixel a character: the widest line, not the 200 of the constraint.
    assertEquals(listOf(2, 12), listOf(lines, width))
  }
}
