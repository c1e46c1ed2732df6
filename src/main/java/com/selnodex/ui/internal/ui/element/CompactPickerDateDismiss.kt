package com.selnodex.ui.internal.ui.element

import kotlin.jvm.functions.Function0
import z1.L0_2

// Closes the compact date dialog.
internal class CompactPickerDateDismiss(private val dateDialogOpen: L0_2) :
    Function0<Unit> {
    override fun invoke() {
        // Closes without reporting anything; only the confirm button calls onChange.
        setDateDialogOpen(dateDialogOpen, false)
    }
}
