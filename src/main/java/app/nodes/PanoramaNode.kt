package app.nodes

/** A node of a street-view panorama's composition; it is told when it joins the panorama. */
interface PanoramaNode {
    fun onAttached() {}
}
