package styles

import paywall.PaywallState

/**
 * How a package component shows: the card's [title], the package it stands for ([packageId],
 * resolved to [purchasePackage] when the paywall offers it) and whether it is selected by a tap
 * ([isSelectable], as [selectionId]).
 */
data class PackageComponentStyle(
    val title: String,
    val packageId: String,
    val purchasePackage: PaywallState.Package?,
    val isSelectable: Boolean,
    val selectionId: String,
)
