/*
 * Reads the current focus id from view model state, or null if missing.
 */
package com.selnodex.ui.internal.ui


internal class DerivedCurrentFocusId(
    private val viewModel: FlowViewModel,
) : Function0<String?> {
    override fun invoke(): String? =
        viewModel.state?.ui?.currentFocusId
}
