// Stand-in for material-icons-core's DateRange (not served): a plain solid shape.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.solidIcon
import androidx.compose.ui.graphics.vector.ImageVector

private val icon by lazy { solidIcon("Filled.DateRange", "M4,5H20V20H4Z") }

val Icons.Filled.DateRange: ImageVector get() = icon
