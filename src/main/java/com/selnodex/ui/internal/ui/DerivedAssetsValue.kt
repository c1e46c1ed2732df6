/*
 * Returns the current value of a State as the asset map; the cast checks only that the value is a
 * Map, not its key or value types.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.State
import com.selnodex.ui.SelnodexUI

internal class DerivedAssetsValue(
    private val derivedAssets: State<*>,
) : Function0<Map<String, SelnodexUI.FlowConfiguration.Asset>> {
    override fun invoke(): Map<String, SelnodexUI.FlowConfiguration.Asset> =
        @Suppress("UNCHECKED_CAST")
        derivedAssets.value as Map<String, SelnodexUI.FlowConfiguration.Asset>
}
