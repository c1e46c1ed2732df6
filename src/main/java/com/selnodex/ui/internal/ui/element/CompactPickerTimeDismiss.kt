/*
 * Wraps the time dialog's open flag in a no-argument callback that can only clear it.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.MutableState

// Closes the compact time dialog.
internal class CompactPickerTimeDismiss(private val timeDialogOpen: MutableState<Boolean>) :
    Function0<Unit> {
    override fun invoke() {
        // Always writes false, so a repeated call leaves the dialog closed.
        setTimeDialogOpen(timeDialogOpen, false)
    }
}
