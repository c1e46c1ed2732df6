package com.selnodex.ui.internal.ui

import com.selnodex.ui.SelnodexUI
import kotlin.jvm.internal.Lambda

/**
 * Returns an empty map, never null, when the state or its texts are absent.
 */
internal class DerivedTexts(
    private val viewModel: FlowViewModel,
) : Lambda<Map<String, SelnodexUI.FlowConfiguration.TextItem>>(0), Function0<Map<String, SelnodexUI.FlowConfiguration.TextItem>> {
    override fun invoke(): Map<String, SelnodexUI.FlowConfiguration.TextItem> =
        viewModel.state?.texts?.items ?: emptyMap()
}
