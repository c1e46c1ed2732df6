package ui.toolbar.menu

/** A text the menu options carry: a title, an icon name or a tint colour. */
internal data class MenuText(val text: String)
