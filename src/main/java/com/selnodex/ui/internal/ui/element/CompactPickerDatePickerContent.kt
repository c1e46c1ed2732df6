/*
 * Renders a DatePicker bound to the shared DatePickerState as the body of the date dialog's
 * column.
 */
package com.selnodex.ui.internal.ui.element

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.jvm.functions.Function3
import androidx.compose.material3.DatePicker

// Content of the compact date dialog: shows the date picker for `state`.
internal class CompactPickerDatePickerContent(val state: DatePickerState) :
    Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        dialogScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // This uses the same skip test with a wider mask. For example, changed 0x10 or 0x12 skips
        // when the composer is skipping, but 0x11 runs, because 0x11 and 0x51 is 0x11.
        if ((changed and 0x51) == 0x10 && composer.skipping
        ) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1483003889,
                    changed,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:374)"
                )
            }
            // DatePicker writes the picked day into this state. The confirm handler reads it back
            // later through selectedDateMillis.
            composeIn(composer, 0) { DatePicker(state) }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
