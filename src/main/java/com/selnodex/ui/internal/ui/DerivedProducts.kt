/*
 * Reads the product map from view model state, or an empty map when state or products is null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.models.SelnodexPaywallProduct

internal class DerivedProducts(
    private val viewModel: FlowViewModel,
) : Function0<Map<String, SelnodexPaywallProduct>> {
    override fun invoke(): Map<String, SelnodexPaywallProduct> =
        viewModel.state?.products?.items ?: emptyMap()
}
