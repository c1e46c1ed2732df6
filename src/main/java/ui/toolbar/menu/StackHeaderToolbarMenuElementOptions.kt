/*
 * Holds optional display settings for one toolbar menu element; null means not set, and the four
 * icon tint fields have no defaults, so callers must pass them.
 */
package ui.toolbar.menu

internal data class StackHeaderToolbarMenuElementOptions(
    val title: MenuText? = null,
    val titleCondensed: MenuText? = null,
    val tooltipText: MenuText? = null,
    val hidden: Boolean? = null,
    val disabled: Boolean? = null,
    val showAsAction: ShowAsAction? = null,
    val icon: MenuText?,
    val iconTintColorNormal: MenuText?,
    val iconTintColorPressed: MenuText?,
    val iconTintColorFocused: MenuText?,
    val iconTintColorDisabled: MenuText?,
    val checked: Boolean? = null,
    val menuTitle: MenuText? = null,
) {
    /**
     * True if any one tint state is given.
     */
    fun hasIconTintColor(): Boolean =
        iconTintColorNormal != null || iconTintColorPressed != null || iconTintColorFocused != null || iconTintColorDisabled != null
}
