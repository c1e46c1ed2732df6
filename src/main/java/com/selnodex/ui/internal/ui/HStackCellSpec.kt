/*
 * Describes one cell's kind, its minimum width (default 0 dp) and its weight (default 1).
 */
package com.selnodex.ui.internal.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal data class HStackCellSpec(
    val kind: HStackCellKind,
    val minWidth: Dp = 0.dp,
    val weight: Float = 1f,
)
