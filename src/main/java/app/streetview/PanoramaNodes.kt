package app.streetview

import app.nodes.PanoramaNode
import maps.wrapper.Panorama

/** The root of a panorama's composition. */
internal object PanoramaRootNode : PanoramaNode

/** The panorama's properties: once attached, its clicks and long clicks go to [callbacks]' current callbacks. */
internal class PanoramaPropertiesNode(val panorama: Panorama, private val callbacks: CallbackHolder) : PanoramaNode {
    override fun onAttached() {
        panorama.streetView.setOnStreetViewPanoramaClickListener { callbacks.primaryCallback(it) }
        panorama.streetView.setOnStreetViewPanoramaLongClickListener { callbacks.secondaryCallback(it) }
    }
}
