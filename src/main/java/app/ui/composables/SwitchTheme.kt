package app.ui.composables

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import app.ui.style.ColorStyle

/** A colour of the theme's colour scheme. */
enum class ColorToken(val of: (ColorScheme) -> Color) {
    Primary({ it.primary }),
    OnPrimary({ it.onPrimary }),
    OnPrimaryContainer({ it.onPrimaryContainer }),
    Outline({ it.outline }),
    Surface({ it.surface }),
    OnSurface({ it.onSurface }),
    SurfaceContainerHighest({ it.surfaceContainerHighest }),
}

/** The theme colours a Material switch takes for each part and state. */
object SwitchTokens {
    fun checkedThumb() = ColorToken.OnPrimary
    fun checkedTrack() = ColorToken.Primary
    fun checkedIcon() = ColorToken.OnPrimaryContainer
    fun uncheckedThumb() = ColorToken.Outline
    fun uncheckedTrack() = ColorToken.SurfaceContainerHighest
    fun uncheckedBorder() = ColorToken.Outline
    fun uncheckedIcon() = ColorToken.SurfaceContainerHighest
    fun disabledCheckedThumb() = ColorToken.Surface
    fun disabledCheckedTrack() = ColorToken.OnSurface
    fun disabledCheckedIcon() = ColorToken.OnSurface
    fun disabledUncheckedThumb() = ColorToken.OnSurface
    fun disabledUncheckedTrack() = ColorToken.SurfaceContainerHighest
    fun disabledUncheckedBorder() = ColorToken.OnSurface
    fun disabledUncheckedIcon() = ColorToken.SurfaceContainerHighest
}

/** Theme colours as packed values, for the switch defaults written in Java. */
object ThemeColors {
    @JvmStatic
    @Composable
    fun fromToken(token: ColorToken): Long = token.of(MaterialTheme.colorScheme).packed

    @JvmStatic
    @Composable
    fun surface(): Long = MaterialTheme.colorScheme.surface.packed

    @JvmStatic
    fun transparent(): Long = Color.Transparent.packed

    @JvmStatic
    fun withAlpha(color: Long, alpha: Float): Long = Color(color.toULong()).copy(alpha = alpha).packed

    @JvmStatic
    fun compositeOver(color: Long, background: Long): Long = Color(color.toULong()).compositeOver(Color(background.toULong())).packed

    private val Color.packed: Long get() = value.toLong()
}

/**
 * A switch's colours for each part in each state. The last argument is the marker that the Kotlin
 * compiler adds to this form; the defaults in Java pass null.
 */
class SwitchColorScheme(
    val checkedThumbColor: ColorStyle,
    val checkedTrackColor: ColorStyle,
    val checkedBorderColor: ColorStyle,
    val checkedIconColor: Long,
    val uncheckedThumbColor: ColorStyle,
    val uncheckedTrackColor: ColorStyle,
    val uncheckedBorderColor: ColorStyle,
    val uncheckedIconColor: Long,
    val disabledCheckedThumbColor: ColorStyle,
    val disabledCheckedTrackColor: ColorStyle,
    val disabledCheckedBorderColor: ColorStyle,
    val disabledCheckedIconColor: Long,
    val disabledUncheckedThumbColor: ColorStyle,
    val disabledUncheckedTrackColor: ColorStyle,
    val disabledUncheckedBorderColor: ColorStyle,
    val disabledUncheckedIconColor: Long,
    @Suppress("UNUSED_PARAMETER") marker: Any?,
)
