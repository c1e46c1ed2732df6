/*
 * Measures laid-out text so its box can shrink to the width the lines actually use. lineExtents
 * walks each line, adds back whitespace hidden at soft breaks, and finds the widest line and its
 * alignment. tightTextBox turns those extents into a box width and a horizontal offset. pushOutCap
 * gives a width just under the first line's when a two-line layout ends in a single word.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.ui.text.TextLayoutResult
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

fun combineTextLayout(
    a: ((TextLayoutResult) -> Unit)?,
    b: ((TextLayoutResult) -> Unit)?,
): ((TextLayoutResult) -> Unit)? {
    // If one callback is null the other is returned as is, so two nulls give null; otherwise a
    // runs before b.
    if (a == null) return b
    if (b == null) return a
    return { result ->
        a(result)
        b(result)
    }
}

/** Width of the widest line (counting whitespace swallowed at line breaks) and where that line sits horizontally. */
internal fun lineExtents(r: TextLayoutResult): LineExtents {
    val text = r.layoutInput.text.text
    // Lazy so the glyph scan only runs when some line swallowed whitespace.
    val space by lazy(LazyThreadSafetyMode.NONE) { spaceAdvance(r) }

    var widest = -1f
    var widestX = 0f
    var width = 0f
    repeat(r.lineCount) { line ->
        val left = r.getLineLeft(line)
        val lineWidth = r.getLineRight(line) - left
        // The last line has no break after it, so nothing is swallowed there.
        val swallowed = if (line < r.lineCount - 1) {
            swallowedWhitespace(
                text = text,
                visibleEnd = r.getLineEnd(line, true),
                end = r.getLineEnd(line, false),
            )
        } else 0
        width = max(width, if (swallowed > 0) lineWidth + swallowed * space else lineWidth)
        if (lineWidth > widest) {
            widest = lineWidth
            widestX = left
        }
    }

    val free = r.size.width - widest
    val alignFraction =
        if (free < 1f) 0f else (widestX / free).coerceIn(0f, 1f)
    return LineExtents(width, alignFraction)

}

internal fun pushOutCap(r: TextLayoutResult): Int? {
    // Only a two-line layout with no overflow and no ellipsis qualifies.
    if (r.lineCount != 2 || r.hasVisualOverflow || r.isLineEllipsized(1)) return null

    val text = r.layoutInput.text.text
    val lastWord = text.substring(r.getLineStart(1), r.getLineEnd(1, true))
    return pushOutCap(lastWord, r.getLineRight(0) - r.getLineLeft(0))

}

private fun spaceAdvance(r: TextLayoutResult): Float {
    val text = r.layoutInput.text.text
    repeat(r.lineCount) { line ->
        for (offset in r.getLineStart(line) until r.getLineEnd(line, true)) {
            if (text[offset] == ' ') {
                // A failing bounding-box query becomes null, so that space is skipped.
                val adv = runCatching { r.getBoundingBox(offset).let { it.right - it.left } }.getOrNull()
                if (adv != null && adv > 0f) return adv
            }
        }
    }
    // No measurable space glyph: estimate from the font size, or from the density
    val unit = r.layoutInput.style.fontSize
    val density = r.layoutInput.density
    // 16sp at density 2 and font scale 1 gives 32px * 0.25 = 8px.
    return if (unit.isSp) with(density) { unit.toPx() } * 0.25f else density.density * 4f
}

fun swallowedWhitespace(text: CharSequence, visibleEnd: Int, end: Int): Int {
    var ws = 0
    // end is clamped to the text length so indexing stays in range.
    for (i in visibleEnd until min(end, text.length)) {
        val c = text[i]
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
    // Width 80.3 with placeableWidth 100 gives a box of 81 and slack 19; alignFraction 0.5 then
    // gives an offset of -(9.5).roundToInt() = -10.
    val boxWidth = min(ceil(extents.width).toInt(), placeableWidth)
        .coerceAtLeast(min(minWidth, maxWidth))
    val slack = (placeableWidth - boxWidth).toFloat()
    val offset = -(slack * extents.alignFraction).roundToInt()
    return TightTextBox(boxWidth, offset)
}

// For a single-word last line, a width one pixel below the first line's width; null otherwise.
fun pushOutCap(lastLine: CharSequence, firstLineWidth: Float): Int? {
    val lastWord = lastLine.trim()
    if (lastWord.isEmpty()) return null
    // Whitespace left after trimming means more than one word.
    if (lastWord.any { it.isWhitespace() }) return null
    return (ceil(firstLineWidth).toInt() - 1).takeIf { it > 0 }
}
