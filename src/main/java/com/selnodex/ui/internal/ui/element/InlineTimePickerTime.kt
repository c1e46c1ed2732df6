package com.selnodex.ui.internal.ui.element

import kotlin.jvm.functions.Function0
import app.ui.appbar.Gi_2

// Reads the hour and minute of the time picker state as a pair.
internal class InlineTimePickerTime(private val state: Gi_2) : Function0<Pair<Int, Int>> {
    /**
     * Hour first, then minute. Pair compares by value.
     */
    override fun invoke() = state.l() to state.i()
}
