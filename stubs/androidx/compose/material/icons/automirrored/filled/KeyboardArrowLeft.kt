// Stand-in for material-icons-core's KeyboardArrowLeft (not served): a plain solid shape.
package androidx.compose.material.icons.automirrored.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.solidIcon
import androidx.compose.ui.graphics.vector.ImageVector

private val icon by lazy { solidIcon("AutoMirrored.Filled.KeyboardArrowLeft", "M15,5L8,12L15,19Z", autoMirror = true) }

val Icons.AutoMirrored.Filled.KeyboardArrowLeft: ImageVector get() = icon
