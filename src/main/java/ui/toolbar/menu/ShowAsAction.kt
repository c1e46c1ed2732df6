package ui.toolbar.menu

import android.view.MenuItem

/** When an item shows in the toolbar itself, as MenuItem's SHOW_AS_ACTION_* flags say. */
internal enum class ShowAsAction(val flag: Int) {
    NEVER(MenuItem.SHOW_AS_ACTION_NEVER),
    IF_ROOM(MenuItem.SHOW_AS_ACTION_IF_ROOM),
    ALWAYS(MenuItem.SHOW_AS_ACTION_ALWAYS),
    WITH_TEXT(MenuItem.SHOW_AS_ACTION_WITH_TEXT),
    COLLAPSE_ACTION_VIEW(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW),
}
