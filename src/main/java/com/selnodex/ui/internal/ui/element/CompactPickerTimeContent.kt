/*
 * Lays out the time dialog and wires its two buttons to the shared TimePickerState and open flag.
 * The hour and minute are read from the state only when confirm is clicked, not during
 * composition, so the latest dial position is reported. currentMs is fixed when the object is
 * built, so confirm combines the picked time with that captured value.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.functions.Function2

// Content of the compact time dialog: a padded box on a rounded background holding
// the time picker and a row with the dismiss and confirm buttons. Confirm applies
// the picked hour and minute to the current value; both buttons close the dialog.
internal class CompactPickerTimeContent(
    private val state: TimePickerState,
    private val timeDialogOpen: MutableState<Boolean>,
    private val onChange: Function1<Long, Unit>,
    private val currentMs: Long,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skips only when the composer is skipping and changed and 0xB equals 0x2. For example,
        // 0x2 skips, but 0x3 runs.
        if ((changed and 0xB) == 0x2 && composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    1702707352,
                    changed,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:390)"
                )
            }
            // The lambdas below capture these locals instead of reading the fields.
            val localState = state
            val localTimeDialogOpen = timeDialogOpen
            val localOnChange = onChange
            val localCurrentMs = currentMs
            composeIn(composer, 0) {
                val padding = 16.dp
                // The background is applied before the padding, so the rounded 16.dp surface also
                // covers the padded area around the picker.
                Box(Modifier.background(MaterialTheme.colorScheme.surface, RoundedCornerShape(padding)).padding(padding)) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        TimePicker(localState)
                        // The row fills the width and Arrangement.End packs the buttons to the
                        // right. Dismiss comes first in code, so it sits left of confirm.
                        Row(Modifier.fillMaxWidth(), Arrangement.End, Alignment.CenterVertically) {
                            // Only the dismiss handler is remembered, keyed on timeDialogOpen. The
                            // confirm lambda below is made anew on every pass.
                            val dismiss = remember(localTimeDialogOpen) { { setTimeDialogOpen(localTimeDialogOpen, false) } }
                            TextButton(dismiss, content = DateTimePickerLabels.timeDismiss)
                            // For example, hour 14 and minute 5 produce replaceTime(currentMs, 14,
                            // 5), which is passed to onChange.
                            TextButton({
                                localOnChange.invoke(replaceTime(localCurrentMs, localState.hour, localState.minute))
                                // The dialog closes only after onChange has returned.
                                setTimeDialogOpen(localTimeDialogOpen, false)
                            }, content = DateTimePickerLabels.timeConfirm)
                        }
                    }
                }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
