package com.selnodex.ui.internal.ui.element

import kotlin.jvm.functions.Function0
import z1.L0_2

// Closes the compact time dialog.
internal class CompactPickerTimeDismiss(private val timeDialogOpen: L0_2) :
    Function0<Unit> {
    override fun invoke() {
        // Closes without reporting a time; only confirm calls onChange.
        setTimeDialogOpen(timeDialogOpen, false)
    }
}
