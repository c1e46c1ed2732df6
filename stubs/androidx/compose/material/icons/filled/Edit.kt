// Stand-in for material-icons-core's Edit (not served): a plain solid shape.
package androidx.compose.material.icons.filled

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.solidIcon
import androidx.compose.ui.graphics.vector.ImageVector

private val icon by lazy { solidIcon("Filled.Edit", "M3,17L17,3L21,7L7,21H3Z") }

val Icons.Filled.Edit: ImageVector get() = icon
