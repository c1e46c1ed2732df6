package com.selnodex.ui.internal.ui

import androidx.compose.ui.layout.IntrinsicMeasurable

/**
 * Tracks whether a min-intrinsic-width query issued through [minIntrinsicWidth] is in progress,
 * so nested measurers can check [active].
 *
 * The decrement sits in a `finally` so the depth stays valid even if a child's
 * `minIntrinsicWidth` throws.
 */
internal object HStackMinWidthQuery {

    /**
     * A counter rather than a Boolean, so when a nested query finishes, active stays true while an
     * outer query is still running.
     */
    private var depth = 0

    val active: Boolean get() = depth > 0

    /**
     * [measurable]`.minIntrinsicWidth([height])`, with [active] reporting true while it runs.
     */
    fun minIntrinsicWidth(measurable: IntrinsicMeasurable, height: Int): Int {
        depth++
        try {
            return measurable.minIntrinsicWidth(height)
        } finally {
            depth--
        }
    }
}
