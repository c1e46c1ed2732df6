package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexUI
import kotlin.jvm.internal.Lambda

/**
 * Returns an empty map, never null, when the state or its assets are absent.
 */
internal class DerivedAssets(
    private val viewModel: FlowViewModel,
) : Lambda<Map<String, SelnodexUI.FlowConfiguration.Asset>>(0), Function0<Map<String, SelnodexUI.FlowConfiguration.Asset>> {
    override fun invoke(): Map<String, SelnodexUI.FlowConfiguration.Asset> =
        viewModel.state?.assets?.items ?: emptyMap()
}
