/*
 * Carries out a focus command by hiding the keyboard, waiting for the IME to close, clearing
 * focus, then dispatching FocusCommandConsumed.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.selnodex.ui.internal.store.FocusCommand
import com.selnodex.ui.internal.store.Message
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun focusCommandEffect(
    focusCommand: FocusCommand,
    viewModel: FlowViewModel,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    dispatch: (Message) -> Unit,
    imeVisible: State<Boolean>,
) {
    // With a target id, it waits two frames and returns without consuming unless state still holds
    // an equal command.
    if (focusCommand.focusId != null) {
        repeat(2) { withFrameNanos { } }
        if (viewModel.state?.ui?.focusCommand != focusCommand) return
    }
    keyboardController?.hide()
    // Waits at most 500 ms for the IME to report hidden, then continues even if it has not.
    withTimeoutOrNull(500) {
        snapshotFlow { imeVisible.value }.first { visible -> !visible }
    }
    focusManager.clearFocus()
    dispatch(Message.FocusCommandConsumed)
}
