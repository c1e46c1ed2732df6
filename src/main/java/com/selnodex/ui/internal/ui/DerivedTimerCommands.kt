/*
 * Reads timer commands keyed by string from view model state, or an empty map when state or ui is
 * null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.TimerSetCommand

internal class DerivedTimerCommands(
    private val viewModel: FlowViewModel,
) : Function0<Map<String, TimerSetCommand>> {
    override fun invoke(): Map<String, TimerSetCommand> =
        viewModel.state?.ui?.timerCommands ?: emptyMap()
}
