/*
 * Checks withIcon on a menu whose second element is a submenu. The matching item inside the
 * submenu gets the icon, and the untouched elements come back as the very same instances. A call
 * that changes nothing returns the receiver itself.
 */
package ui.toolbar.menu

import android.graphics.drawable.ColorDrawable
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StackHeaderToolbarMenuConfigTest {
  private fun item(id: String) = MenuElement.MenuItem(MenuItemDetails(id, null))

  @Test
  fun withIconSetsTheIconOfANestedItemAndKeepsTheRest() {
    val inner = StackHeaderToolbarMenuConfig(emptyList(), listOf(item("a"), item("b")))
    val menu = StackHeaderToolbarMenuConfig(emptyList(), listOf(item("top"), MenuElement.Submenu(MenuItemDetails("more", null), inner, "More")))
    val icon = ColorDrawable(0xff00ff00.toInt())
    val updated = menu.withIcon("b", icon)
    val submenu = updated.children[1] as MenuElement.Submenu
    // children[1] of the inner menu is item b.
    assertSame(icon, submenu.menu.children[1].item.icon)
    // assertSame, not assertEquals, is what proves that the rest is shared.
    assertSame(menu.children[0], updated.children[0])
    assertSame(inner.children[0], submenu.menu.children[0])
    // Nothing matches, or the icon is already there: the same config comes back.
    assertSame(updated, updated.withIcon("b", icon))
    assertSame(menu, menu.withIcon("none", icon))
  }
}
