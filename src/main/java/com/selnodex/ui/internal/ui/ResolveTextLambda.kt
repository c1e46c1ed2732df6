/*
 * Adapts the view model's text resolution to a composable-style function that takes a Composer and
 * change flags. Each call opens a replace group and starts a trace event when tracing is on. It
 * then reads the current text, product and asset maps from three State holders and passes them,
 * with the string id and attributes, to FlowViewModel.resolveTextWith. It closes the trace and the
 * group in reverse order before returning the result, which may be null.
 */
package com.selnodex.ui.internal.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.text.StringId
import com.selnodex.ui.internal.text.StringWrapper
import com.selnodex.ui.internal.ui.element.BaseTextElement

internal class ResolveTextLambda(
    private val viewModel: FlowViewModel,
    private val derivedTexts: State<*>,
    private val derivedProducts: State<*>,
    private val derivedAssets: State<*>,
) : Function4<StringId, BaseTextElement.Attributes?, Composer, Int, StringWrapper?> {
    override fun invoke(stringId: StringId, attributes: BaseTextElement.Attributes?, composer: Composer, changed: Int): StringWrapper? {
        // The group opened here is closed just before the return, so code added between them must
        // not return early or the group stays open.
        composer.startReplaceGroup(-1018203053)
        if (isTraceInProgress()) traceEventStart(
                -1018203053,
                changed,
                -1,
                "com.selnodex.ui.internal.ui.SelnodexFlowInternal.<anonymous>.<anonymous>.<anonymous>.<anonymous> (SelnodexFlowInternal.kt:221)"
            )
        // Reading each State's value here ties this composition to changes in texts, products and
        // assets; each cast checks only that the value is a Map.
        val result =
            @Suppress("UNCHECKED_CAST")
            viewModel.resolveTextWith(
                stringId,
                attributes,
                derivedTexts.value as Map<String, SelnodexUI.FlowConfiguration.TextItem>,
                derivedProducts.value as Map<String, SelnodexPaywallProduct>,
                derivedAssets.value as Map<String, SelnodexUI.FlowConfiguration.Asset>,
                composer,
                changed and 14 or 0x49240
            )
        if (isTraceInProgress()) traceEventEnd()
        composer.endReplaceGroup()
        return result
    }
}
