/*
 * Holds an observable height and a queried flag; write skips assigning a value equal to the
 * current one.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.mutableIntStateOf

internal class NaturalHeightRecord {
    var queried = false
    val height = mutableIntStateOf(0)

    fun write(value: Int) {
        if (height.intValue != value) height.intValue = value
    }
}
