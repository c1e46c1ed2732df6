// Stand-in for material-icons-core's KeyboardArrowRight (not served): a plain solid shape.
package androidx.compose.material.icons.automirrored.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.solidIcon
import androidx.compose.ui.graphics.vector.ImageVector

private val icon by lazy { solidIcon("AutoMirrored.Filled.KeyboardArrowRight", "M9,5L16,12L9,19Z", autoMirror = true) }

val Icons.AutoMirrored.Filled.KeyboardArrowRight: ImageVector get() = icon
