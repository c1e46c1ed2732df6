package com.selnodex.ui.internal.ui.element

// Reports a newly picked day, keeping the time of day of `currentMs`.
internal class GraphicalPickerDayChange(
    private val onChange: Function1<Long, Unit>,
    private val currentMs: Long,
) : Function1<Long, Unit> {
    override fun invoke(ms: Long) {
        // currentMs is fixed when this instance is made, so that value's time of day is the one
        // kept.
        onChange(combineDateAndTime(ms, currentMs))
    }
}
