/*
 * Models a toolbar menu entry as a plain item or a submenu with its own nested menu.
 */
package ui.toolbar.menu

internal sealed interface MenuElement {
    val item: MenuItemDetails

    data class MenuItem(override val item: MenuItemDetails) : MenuElement

    data class Submenu(
        override val item: MenuItemDetails,
        val menu: StackHeaderToolbarMenuConfig,
        val menuTitle: String?
    ) : MenuElement
}
