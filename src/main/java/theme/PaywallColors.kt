package theme

import androidx.compose.ui.graphics.Color

/** A paywall's colours for Compose; the optional ones are null when the paywall gives none. */
data class PaywallColors(
    val primaryColor: Color,
    val secondaryColor: Color,
    val onPrimaryColor: Color,
    val onSecondaryColor: Color,
    val errorColor: Color,
    val linkColor: Color,
    val backgroundColor: Color?,
    val primaryContainerColor: Color,
    val secondaryContainerColor: Color,
    val onContainerColor: Color,
    val headingColor: Color?,
    val textColor: Color?,
    val linkTextColor: Color?,
    val onErrorColor: Color?,
    val borderColor: Color?,
)
