/*
 * Builds the date dialog's dismiss TextButton inside a composition, keeping one remembered click
 * handler that is rebuilt only when the dialog's open flag changes.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function2
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState

// Dismiss button of the compact date dialog; closes the dialog on click.
internal class CompactPickerDateDismissButton(val dateDialogOpen: MutableState<Boolean>) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body is skipped only if the composer is skipping and the masked bits equal 0x2. For
        // example, changed 0x2 skips, while 0x3 (0x3 and 0xB is 0x3) runs the body.
        if ((changed and 0xB) == 0x2 && composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            // Start and end events are each guarded by isTraceInProgress(), so nothing is traced
            // while tracing is off.
            if (isTraceInProgress()) {
                traceEventStart(
                    183160324,
                    changed,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:371)"
                )
            }
            val localDateDialogOpen = dateDialogOpen
            // The handler is rebuilt when the flag passed to composer.changed() differs, or when
            // the slot is still Composer.Empty on the first pass.
            val invalid = composer.changed(localDateDialogOpen)
            var contentCandidate: Any? = composer.rememberedValue()
            if (
                invalid || contentCandidate === Composer.Empty
            ) {
                val it =
                    { setDateDialogOpen(localDateDialogOpen, false) }
                // updateRememberedValue writes into the slot that rememberedValue() just read, so
                // no other remembered read may come between them.
                composer.updateRememberedValue(it)
                contentCandidate = it
            }
            val content = contentCandidate as Function0<Unit>
            composeIn(composer, 0) { TextButton(content, content = DateTimePickerLabels.dateDismiss) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
