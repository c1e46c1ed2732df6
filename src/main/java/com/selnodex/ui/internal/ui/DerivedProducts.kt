package com.selnodex.ui.internal.ui

import com.selnodex.models.SelnodexPaywallProduct
import kotlin.jvm.internal.Lambda

/**
 * Returns an empty map, never null, when the state or its products are absent.
 */
internal class DerivedProducts(
    private val viewModel: FlowViewModel,
) : Lambda<Map<String, SelnodexPaywallProduct>>(0), Function0<Map<String, SelnodexPaywallProduct>> {
    override fun invoke(): Map<String, SelnodexPaywallProduct> =
        viewModel.state?.products?.items ?: emptyMap()
}
