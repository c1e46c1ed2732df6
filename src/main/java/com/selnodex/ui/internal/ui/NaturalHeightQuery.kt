/*
 * A single shared nesting counter: run raises depth around a block, lowers it in finally even if
 * the block throws, and isActive is true while any run is in progress.
 */
package com.selnodex.ui.internal.ui

internal object NaturalHeightQuery {

    var depth = 0

    val isActive: Boolean get() = depth > 0

    inline fun <T> run(block: () -> T): T {
        depth++
        try {
            return block()
        } finally {
            depth--
        }
    }
}
