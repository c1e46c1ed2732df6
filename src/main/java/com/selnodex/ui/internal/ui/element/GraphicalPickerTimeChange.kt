package com.selnodex.ui.internal.ui.element

// Reports a newly picked hour and minute, keeping the date of `currentMs`.
internal class GraphicalPickerTimeChange(
    private val onChange: Function1<Long, Unit>,
    private val currentMs: Long,
) : Function2<Int, Int, Unit> {
    override fun invoke(h: Int, m: Int) {
        // h and m pass through unchecked, and the date comes from currentMs as captured at
        // construction.
        onChange(replaceTime(currentMs, h, m))
    }
}
