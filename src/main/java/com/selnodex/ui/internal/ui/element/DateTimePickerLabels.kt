package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The compact picker dialogs' button labels: date confirm and dismiss, then time dismiss and confirm. */
internal object DateTimePickerLabels {
    val dateConfirm: @Composable RowScope.() -> Unit = { Text("OK") }
    val dateDismiss: @Composable RowScope.() -> Unit = { Text("Cancel") }
    val timeDismiss: @Composable RowScope.() -> Unit = { Text("Cancel") }
    val timeConfirm: @Composable RowScope.() -> Unit = { Text("OK") }
}
