package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

// Collects the selected day and passes it to the latest change callback
// when a day is selected and it differs from the latest day value.
internal class InlineDatePickerCollector(
    private val latestDayMs: State<Long?>,
    private val latestOnChange: State<(Long) -> Unit>,
) : FlowCollector<Long?> {
    override suspend fun emit(
        value: Long?,
    ) {
        // Nulls and the already-known day are dropped, so the latest value is not reported back to
        // itself. Both holders are read on every emit, so their newest contents are used.
        if (value != null && value != latestDayMs(latestDayMs)) {
            latestOnChange(latestOnChange)(value)
        }
    }
}
