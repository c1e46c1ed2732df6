/*
 * Holds observable minimum width, maximum width and height values, plus a plain queried flag.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.mutableIntStateOf

internal class NaturalExtent {
    var queried = false
    val minWidth = mutableIntStateOf(0)
    val maxWidth = mutableIntStateOf(0)

    val height = mutableIntStateOf(0)
}
