package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** The compact picker dialogs' button labels: date confirm and dismiss, then time dismiss and confirm. */
@Suppress("ObjectPropertyName")
internal object `ComposableSingletons$DateTimePickerElementKt` {
    val lambda_1: @Composable RowScope.() -> Unit = { Text("OK") }
    val lambda_2: @Composable RowScope.() -> Unit = { Text("Cancel") }
    val lambda_3: @Composable RowScope.() -> Unit = { Text("Cancel") }
    val lambda_4: @Composable RowScope.() -> Unit = { Text("OK") }
}
