package app.ui.style

import androidx.compose.ui.graphics.Color

/** How a part of a control is coloured. */
sealed interface ColorStyle {
    /** One colour, given as Compose's packed colour value. */
    data class Solid(val value: Long) : ColorStyle {
        val color: Color get() = Color(value.toULong())

        companion object {
            /** The packed value of [value], as a solid colour holds it. */
            @JvmStatic
            fun create(value: Long): Long = value

            @JvmStatic
            fun box(value: Long): Solid = Solid(value)
        }
    }
}
