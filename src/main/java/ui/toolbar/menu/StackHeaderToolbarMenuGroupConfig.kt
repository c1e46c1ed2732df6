/*
 * Pairs a menu group id with its singleSelection flag.
 */
package ui.toolbar.menu

internal data class StackHeaderToolbarMenuGroupConfig(
    val groupId: String,
    val singleSelection: Boolean
)
