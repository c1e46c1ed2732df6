/*
 * Reads the text item map from view model state, or an empty map when state or texts is null.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexUI

internal class DerivedTexts(
    private val viewModel: FlowViewModel,
) : Function0<Map<String, SelnodexUI.FlowConfiguration.TextItem>> {
    override fun invoke(): Map<String, SelnodexUI.FlowConfiguration.TextItem> =
        viewModel.state?.texts?.items ?: emptyMap()
}
