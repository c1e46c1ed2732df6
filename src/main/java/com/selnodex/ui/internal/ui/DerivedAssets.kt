/*
 * Reads the view model's asset map when invoked, or an empty map when state or assets is null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexUI

internal class DerivedAssets(
    private val viewModel: FlowViewModel,
) : Function0<Map<String, SelnodexUI.FlowConfiguration.Asset>> {
    override fun invoke(): Map<String, SelnodexUI.FlowConfiguration.Asset> =
        viewModel.state?.assets?.items ?: emptyMap()
}
