/*
 * Reads the pending scroll command from view model state, or null when state or ui is null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.ScrollCommand

internal class DerivedScrollCommand(
    private val viewModel: FlowViewModel,
) : Function0<ScrollCommand?> {
    override fun invoke(): ScrollCommand? =
        viewModel.state?.ui?.scrollCommand
}
