package ui.paywall.components

import paywall.PaywallState
import styles.PackageComponentStyle

/** Whether a package component shows: only a package that the paywall offers does. */
internal object PackageComponentGuard {
    class Decision(val visible: Boolean)

    fun check(style: PackageComponentStyle, state: PaywallState.Loaded.Packages): Decision =
        Decision(state.source.any { it.id == style.packageId })
}
