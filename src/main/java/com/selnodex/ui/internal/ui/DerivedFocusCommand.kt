/*
 * Reads the pending focus command from view model state, or null when state or ui is null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.FocusCommand

internal class DerivedFocusCommand(
    private val viewModel: FlowViewModel,
) : Function0<FocusCommand?> {
    override fun invoke(): FocusCommand? =
        viewModel.state?.ui?.focusCommand
}
