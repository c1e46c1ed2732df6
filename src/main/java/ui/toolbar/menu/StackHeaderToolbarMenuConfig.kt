/*
 * Holds a toolbar menu as element lists and swaps one item's icon without mutating. withIcon
 * searches children depth-first through updateMatchingItems and updateItem, rebuilding only the
 * path down to the changed element, so untouched lists and elements keep their identity.
 */
package ui.toolbar.menu

import android.graphics.drawable.Drawable

internal data class StackHeaderToolbarMenuConfig(
    val groups: List<MenuElement>,
    val children: List<MenuElement>
) {
    fun withIcon(id: String, iconDrawable: Drawable?): StackHeaderToolbarMenuConfig {
        val updatedGroups = updateMatchingItems(children, id, iconDrawable)
        // Reference inequality means something changed; otherwise this same instance returns,
        // letting callers detect a no-op by identity.
        return if (updatedGroups !== children) copy(children = updatedGroups) else this
    }

    private fun updateMatchingItems(
        list: List<MenuElement>,
        id: String,
        iconDrawable: Drawable?
    ): List<MenuElement> {
        list.forEachIndexed { i, element ->
            val newElement = updateItem(element, id, iconDrawable)
            if (newElement !== element) {
                // Returns at the first changed element, so only one match per call is updated.
                return list.toMutableList().apply { set(i, newElement) }
            }
        }
        return list
    }

    private fun updateItem(element: MenuElement, id: String, iconDrawable: Drawable?): MenuElement {
        // A matching submenu's children are not searched.
        if (element.item.id == id) {
            // Menu item was found, update icon and return modified copy
            if (iconDrawable != element.item.icon) {
                val newItem = element.item.let { it.copy(icon = iconDrawable) }
                return when (element) {
                    is MenuElement.MenuItem -> element.copy(item = newItem)
                    is MenuElement.Submenu -> element.copy(item = newItem)
                }
            }
        } else if (element is MenuElement.Submenu) {
            val updatedChildren = updateMatchingItems(element.menu.children, id, iconDrawable)
            if (updatedChildren !== element.menu.children) {
                return element.copy(menu = element.menu.copy(children = updatedChildren))
            }
        }
        return element
    }
}
