// Stand-in for material-icons-core's ArrowDropDown (not served): a plain solid shape.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.solidIcon
import androidx.compose.ui.graphics.vector.ImageVector

private val icon by lazy { solidIcon("Filled.ArrowDropDown", "M7,10L12,15L17,10Z") }

val Icons.Filled.ArrowDropDown: ImageVector get() = icon
