/*
 * Applies a fixed enabled flag to a node's panorama and ignores the passed Boolean.
 */
package app.streetview

internal class EnabledSetter(private val enabled: Boolean) : (PanoramaPropertiesNode, Boolean) -> Unit {
    override fun invoke(
        node: PanoramaPropertiesNode,
        ignored: Boolean
    ) {
        node.panorama.setEnabled(enabled)
    }
}
