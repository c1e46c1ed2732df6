package app.streetview

import app.nodes.PanoramaNode
import maps.wrapper.Panorama
import androidx.compose.runtime.AbstractApplier

internal class PanoramaAdapter(
    val panorama: Panorama
) : AbstractApplier<PanoramaNode>(PanoramaRootNode) {
    override fun onClear() {
    }

    override fun insertTopDown(i: Int, instance: PanoramaNode) {
    }

    override fun insertBottomUp(
        i: Int,
        instance: PanoramaNode
    ) {
        // Only this override touches the node; every other override here leaves nodes and the
        // panorama untouched.
        instance.onAttached()
    }

    override fun remove(
        i: Int,
        i2: Int
    ) = Unit

    override fun move(
        i: Int,
        i2: Int,
        i3: Int
    ) = Unit
}
