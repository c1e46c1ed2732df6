package com.selnodex.ui.internal.ui.element

import D2.t1_2
import Q2.v_2
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun combineTextLayout(
    a: ((t1_2) -> Unit)?,
    b: ((t1_2) -> Unit)?,
): ((t1_2) -> Unit)? {
    if (a == null) return b
    if (b == null) return a
    return { result ->
        a(result)
        b(result)
    }
}

/** Width of the widest line (counting whitespace swallowed at line breaks) and where that line sits horizontally. */
internal fun lineExtents(r: t1_2): LineExtents {
    val text = r.l().j().j()
    // Lazy so the space glyph is measured only when some line swallows whitespace.
    val space by lazy(LazyThreadSafetyMode.NONE) { spaceAdvance(r) }

    var widest = -1f
    var widestX = 0f
    var width = 0f
    repeat(r.n()) { line ->
        val left = r.s(line)
        val lineWidth = r.t(line) - left
        // The last line breaks nowhere, so it swallows nothing.
        val swallowed = if (line < r.n() - 1) {
            swallowedWhitespace(
                text = text,
                visibleEnd = r.o(line, true),
                end = r.o(line, false),
            )
        } else 0
        // Box width counts swallowed whitespace, but widest and widestX use visible width alone.
        // E.g. 100 + 2 spaces × 5 = 110.
        width = max(width, if (swallowed > 0) lineWidth + swallowed * space else lineWidth)
        if (lineWidth > widest) {
            widest = lineWidth
            widestX = left
        }
    }

    val free = (r.B() shr 32).toInt() - widest
    val alignFraction =
        if (free < 1f) 0f else (widestX / free).coerceIn(0f, 1f)
    return LineExtents(width, alignFraction)

}

internal fun pushOutCap(r: t1_2): Int? {
    if (r.n() != 2 || r.i() || r.D(1)) return null

    val text = r.l().j().j()
    val lastWord = text.substring(r.u(1), r.o(1, true))
    return pushOutCap(lastWord, r.t(0) - r.s(0))

}

private fun spaceAdvance(r: t1_2): Float {
    val text = r.l().j().j()
    repeat(r.n()) { line ->
        for (offset in r.u(line) until r.o(line, true)) {
            if (text[offset] == ' ') {
                // Measuring may throw, so such spaces are skipped, as are zero-width ones.
                val adv = runCatching { r.d(offset).let { it.l() - it.j() } }.getOrNull()
                if (adv != null && adv > 0f) return adv
            }
        }
    }
    // No measurable space glyph: estimate from the font size, or from the density
    val unit = r.l().i().n()
    val density = r.l().b()
    return if (v_2.k(unit)) density.Q0(unit) * 0.25f else density.density * 4f
}

fun swallowedWhitespace(text: CharSequence, visibleEnd: Int, end: Int): Int {
    var ws = 0
    for (i in visibleEnd until min(end, text.length)) {
        val c = text[i]
        // Line breaks are excluded, so only other whitespace adds width.
        if (c != '\n' && c != '\r' && c.isWhitespace()) ws++
    }
    return ws
}

/** Box no wider than the text needs (but at least the minimum), offset to keep the widest line in place. */
fun tightTextBox(
    extents: LineExtents,
    placeableWidth: Int,
    minWidth: Int,
    maxWidth: Int = placeableWidth,
): TightTextBox {
    val boxWidth = min(ceil(extents.width).toInt(), placeableWidth)
        .coerceAtLeast(min(minWidth, maxWidth))
    val slack = (placeableWidth - boxWidth).toFloat()
    // E.g. width 87.2 gives box 88; placeable 120 leaves slack 32, and fraction 0.5 gives offset
    // -16.
    val offset = -(slack * extents.alignFraction).roundToInt()
    return TightTextBox(boxWidth, offset)
}

// For a single-word last line, a width one pixel below the first line's width; null otherwise.
fun pushOutCap(lastLine: CharSequence, firstLineWidth: Float): Int? {
    val lastWord = lastLine.trim()
    if (lastWord.isEmpty()) return null
    if (lastWord.any { it.isWhitespace() }) return null
    // E.g. 150.3 gives 150; a result of zero or less yields null.
    return (ceil(firstLineWidth).toInt() - 1).takeIf { it > 0 }
}
