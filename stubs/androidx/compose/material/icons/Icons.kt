// Stand-in for androidx.compose.material:material-icons-core (not served): the icon sets and the five
// icons that material3's date picker draws, each a plain solid shape.
package androidx.compose.material.icons

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.addPathNodes
import androidx.compose.ui.unit.dp

object Icons {
  object Filled

  object AutoMirrored {
    object Filled
  }
}

/** A 24 dp icon named [name]: one solid shape drawn by the path data [path] on a 24 × 24 grid. */
internal fun solidIcon(name: String, path: String, autoMirror: Boolean = false): ImageVector =
  ImageVector.Builder(name, 24.dp, 24.dp, 24f, 24f, autoMirror = autoMirror)
    .addPath(addPathNodes(path), fill = SolidColor(Color.Black))
    .build()
