package com.selnodex.ui.internal.ui.element

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function2
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState

// Confirm button of the compact date dialog. On click it reports the picked day,
// combined with the current time of day, when it differs from the initial day,
// and then closes the dialog.
internal class CompactPickerDateDialogContent(
    val state: DatePickerState,
    val initialDayMs: Long,
    val onChange: Function1<Long, Unit>,
    val currentMs: Long,
    val dateDialogOpen: MutableState<Boolean>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 0xB) == 0x2 && composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1003817018,
                    changed,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:363)"
                )
            }
            val localState = state
            val localInitialDayMs = initialDayMs
            val localOnChange = onChange
            val localCurrentMs = currentMs
            val localDateDialogOpen = dateDialogOpen
            var invalid = false
            invalid = invalid or composer.changed(localState)
            invalid = invalid or composer.changed(localInitialDayMs)
            invalid = invalid or composer.changed(localOnChange)
            invalid = invalid or composer.changed(localCurrentMs)
            invalid = invalid or composer.changed(localDateDialogOpen)
            var contentCandidate: Any? = composer.rememberedValue()
            // A new handler is built only when a captured value is flagged or rememberedValue() holds
            // Composer.Empty; otherwise the handler stored earlier is reused.
            if (invalid || contentCandidate === Composer.Empty) {
                // Click handler, remembered and keyed on all captured values.
                val full = {
                    val local = localState.selectedDateMillis
                    if (local != null && local != localInitialDayMs) {
                        // Reached only when a day is selected and it differs from initialDayMs.
                        // Confirming with no day, or with the initial day, just closes the dialog.
                        // The day comes from the picker and the time of day from currentMs.
                        localOnChange.invoke(combineDateAndTime(local, localCurrentMs))
                    }
                    setDateDialogOpen(localDateDialogOpen, false)
                }
                composer.updateRememberedValue(full)
                contentCandidate = full
            }
            val content = contentCandidate as Function0<Unit>
            composeIn(composer, 0) { TextButton(content, content = DateTimePickerLabels.dateConfirm) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
