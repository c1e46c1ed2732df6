package paywall

/** A paywall's configured look. */
class PaywallConfig {
    /** One configured colour, as an ARGB [value]. */
    data class PaywallColor(val value: Int)

    class PaywallColorSet {
        /** The colours a paywall's data gives; the optional ones fall back as PaywallColorMapper says. */
        data class PaywallDataColors(
            val primary: PaywallColor,
            val secondary: PaywallColor,
            val error: PaywallColor,
            val link: PaywallColor,
            val onPrimary: PaywallColor? = null,
            val onSecondary: PaywallColor? = null,
            val background: PaywallColor? = null,
            val primaryContainer: PaywallColor? = null,
            val secondaryContainer: PaywallColor? = null,
            val onContainer: PaywallColor? = null,
            val heading: PaywallColor? = null,
            val text: PaywallColor? = null,
            val linkText: PaywallColor? = null,
            val onError: PaywallColor? = null,
            val border: PaywallColor? = null,
        )
    }
}
