/*
 * Wraps the date dialog's open flag in a no-argument callback that can only clear it.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.MutableState

// Closes the compact date dialog.
internal class CompactPickerDateDismiss(private val dateDialogOpen: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        // Always writes false, so a repeated call leaves the dialog closed.
        setDateDialogOpen(dateDialogOpen, false)
    }
}
