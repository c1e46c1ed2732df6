package com.selnodex.ui.internal.ui.element

import androidx.compose.material3.TimePickerState

// Reads the hour and minute of the time picker state as a pair.
internal class InlineTimePickerTime(private val state: TimePickerState) : Function0<Pair<Int, Int>> {
    /**
     * Hour first, then minute. Pair compares by value.
     */
    override fun invoke() = state.hour to state.minute
}
