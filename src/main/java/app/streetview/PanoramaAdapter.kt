package app.streetview

import app.nodes.PanoramaNode
import maps.wrapper.Panorama
import z1.a_2

internal class PanoramaAdapter(
    val panorama: Panorama
) : a_2<PanoramaNode>(PanoramaRootNode) {
    override fun n() {
    }

    override fun e(i: Int, instance: PanoramaNode) {
    }

    override fun g(
        i: Int,
        instance: PanoramaNode
    ) {
        // Only this override touches the node; every other override here leaves nodes and the
        // panorama untouched.
        instance.onAttached()
    }

    override fun b(
        i: Int,
        i2: Int
    ) = Unit

    override fun c(
        i: Int,
        i2: Int,
        i3: Int
    ) = Unit
}
