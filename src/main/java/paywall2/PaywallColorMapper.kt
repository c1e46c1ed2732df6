/*
 * Converts a paywall's stored color set into the theme's PaywallColors by wrapping each entry's
 * value in a Compose Color. Required entries map straight across, several optional entries fall
 * back along chains of other entries, and the remaining optional entries stay null when absent.
 */
package paywall2

import androidx.compose.ui.graphics.Color
import paywall.PaywallConfig.PaywallColorSet.PaywallDataColors
import theme.PaywallColors

object PaywallColorMapper {

    fun mapPaywallColors(paywallDataColors: PaywallDataColors): PaywallColors {
        val primaryColorArgb = paywallDataColors.primary.value
        val secondaryColorArgb = paywallDataColors.secondary.value
        // onSecondary falls back to the already resolved onPrimary, so when both are missing both
        // take the secondary value.
        val onPrimaryColorArgb = paywallDataColors.onPrimary?.value ?: secondaryColorArgb
        val onSecondaryColorArgb = paywallDataColors.onSecondary?.value ?: onPrimaryColorArgb

        val errorColorArgb = paywallDataColors.error.value
        val linkColorArgb = paywallDataColors.link.value
        val backgroundColorArgb = paywallDataColors.background?.value
        // The container entries form one chain: primaryContainer falls back to link,
        // secondaryContainer to primaryContainer, and onContainer to secondaryContainer, so with
        // all three missing every one equals link.
        val primaryContainerColorArgb = paywallDataColors.primaryContainer?.value ?: linkColorArgb
        val secondaryContainerColorArgb =
            paywallDataColors.secondaryContainer?.value ?: primaryContainerColorArgb
        val onContainerColorArgb = paywallDataColors.onContainer?.value ?: secondaryContainerColorArgb
        // These optional entries have no fallback; a missing entry becomes a null color through
        // the let calls below.
        val headingColorArgb = paywallDataColors.heading?.value
        val textColorArgb = paywallDataColors.text?.value
        val linkTextColorArgb = paywallDataColors.linkText?.value
        val onErrorColorArgb = paywallDataColors.onError?.value
        val borderColorArgb = paywallDataColors.border?.value

        return PaywallColors(
            primaryColor = Color(primaryColorArgb),
            secondaryColor = Color(secondaryColorArgb),
            onPrimaryColor = Color(onPrimaryColorArgb),
            onSecondaryColor = Color(onSecondaryColorArgb),
            errorColor = Color(errorColorArgb),
            linkColor = Color(linkColorArgb),
            backgroundColor = backgroundColorArgb?.let { Color(it) },
            primaryContainerColor = Color(primaryContainerColorArgb),
            secondaryContainerColor = Color(secondaryContainerColorArgb),
            onContainerColor = Color(onContainerColorArgb),
            headingColor = headingColorArgb?.let { Color(it) },
            textColor = textColorArgb?.let { Color(it) },
            linkTextColor = linkTextColorArgb?.let { Color(it) },
            onErrorColor = onErrorColorArgb?.let { Color(it) },
            borderColor = borderColorArgb?.let { Color(it) }
        )
    }
}
