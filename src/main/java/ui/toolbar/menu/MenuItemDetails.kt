package ui.toolbar.menu

import android.graphics.drawable.Drawable

/** What a menu element shows of itself: its id and its icon. */
internal data class MenuItemDetails(
    val id: String,
    val icon: Drawable?,
)
