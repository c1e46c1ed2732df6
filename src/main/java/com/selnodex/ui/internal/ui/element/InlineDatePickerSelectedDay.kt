package com.selnodex.ui.internal.ui.element

import androidx.compose.material3.DatePickerState

// Reads the currently selected day of the date picker state.
internal class InlineDatePickerSelectedDay(private val state: DatePickerState) :
    Function0<Long?> {
    /**
     * Null while no day is selected.
     */
    override fun invoke() = state.selectedDateMillis
}
