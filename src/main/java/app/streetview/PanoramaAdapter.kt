/*
 * Compose applier for panorama nodes, rooted at PanoramaRootNode. Only bottom-up insertion acts,
 * by calling onAttached. Clear, top-down insert, remove and move do nothing.
 */
package app.streetview

import app.nodes.PanoramaNode
import maps.wrapper.Panorama
import androidx.compose.runtime.AbstractApplier

internal class PanoramaAdapter(
    val panorama: Panorama
) : AbstractApplier<PanoramaNode>(PanoramaRootNode) {
    override fun onClear() {
    }

    override fun insertTopDown(index: Int, instance: PanoramaNode) {
    }

    override fun insertBottomUp(
        index: Int,
        instance: PanoramaNode
    ) {
        // In bottom-up insertion, this runs after the node's children are in place.
        instance.onAttached()
    }

    override fun remove(
        index: Int,
        count: Int
    ) = Unit

    override fun move(
        from: Int,
        to: Int,
        count: Int
    ) = Unit
}
