package com.selnodex.ui.internal.ui

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

/**
 * Holds the observed pixel sizes of the viewport, the content column, its filler, the footer and
 * the cover, and exposes a non-Composable predicate ([FooterGateGeometry.overflows]) that answers
 * the overflow question through [footerOverflows]. The fields are State-backed Ints, so the result
 * can also be derived outside composition.
 */
internal class FooterGateGeometry {

    /**
     * Every size is 0 until a measurement writes it.
     */
    var viewportPx by mutableIntStateOf(0)

    var contentColumnPx by mutableIntStateOf(0)

    var fillerPx by mutableIntStateOf(0)

    var footerPx by mutableIntStateOf(0)

    var coverPx by mutableIntStateOf(0)

    /**
     * The filler is subtracted so its stretch does not count as content, e.g. column 900 with
     * filler 300 gives natural content 600.
     */
    fun overflows(): Boolean = footerOverflows(
        naturalContentPx = contentColumnPx - fillerPx,
        footerHeightPx = footerPx,
        availablePx = viewportPx,
        coverPx = coverPx,
    )

}
