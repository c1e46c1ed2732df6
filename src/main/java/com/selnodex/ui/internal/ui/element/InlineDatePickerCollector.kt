package com.selnodex.ui.internal.ui.element

import gn.g_2
import z1.g2_2

// Collects the selected day and passes it to the latest change callback
// when a day is selected and it differs from the latest day value.
internal class InlineDatePickerCollector(
    private val latestDayMs: g2_2,
    private val latestOnChange: g2_2,
) : g_2<Long?> {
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
