package com.selnodex.ui.internal.ui.element

// Message used when the resolved minimum is later than the resolved maximum.
internal class DateTimePickerClampWarning(private val resolvedMin: Long?, private val resolvedMax: Long?) :
    Function0<String> {
    /**
     * The text is built only on invoke, and a null bound prints as "null".
     */
    override fun invoke() = "UI v4.3.1: DateTimePicker: min ($resolvedMin) is later than max" +
        " ($resolvedMax); clamping min to max"
}
