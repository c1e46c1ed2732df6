package com.selnodex.ui.internal.ui.element

import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.a_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import app.ui.appbar.s0_2
import z1.L0_2

// Confirm button of the compact date dialog. On click it reports the picked day,
// combined with the current time of day, when it differs from the initial day,
// and then closes the dialog.
internal class CompactPickerDateDialogContent(
    val state: DatePickerState,
    val initialDayMs: Long,
    val onChange: Function1<Long, Unit>,
    val currentMs: Long,
    val dateDialogOpen: L0_2,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if ((`$changed` and 0xB) == 0x2 && composer.j()
        ) {
            composer.P()
        } else {
            if (a_2.k()) {
                a_2.o(
                    -1003817018,
                    `$changed`,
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
            invalid = invalid or composer.X(localState)
            invalid = invalid or composer.X(localInitialDayMs)
            invalid = invalid or composer.X(localOnChange)
            invalid = invalid or composer.X(localCurrentMs)
            invalid = invalid or composer.X(localDateDialogOpen)
            var contentCandidate: Any? = composer.F()
            // A new handler is built only when a captured value is flagged or F() holds
            // Composer.a.a(); otherwise the handler stored earlier is reused.
            if (invalid || contentCandidate === Composer.a.a()) {
                // Click handler, remembered and keyed on all captured values.
                val full = {
                    val local = localState.j()
                    if (local != null && local != localInitialDayMs) {
                        // Reached only when a day is selected and it differs from initialDayMs.
                        // Confirming with no day, or with the initial day, just closes the dialog.
                        // The day comes from the picker and the time of day from currentMs.
                        localOnChange.invoke(combineDateAndTime(local, localCurrentMs))
                    }
                    setDateDialogOpen(localDateDialogOpen, false)
                }
                composer.x(full)
                contentCandidate = full
            }
            val content = contentCandidate as Function0<Unit>
            s0_2.t(
                content,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                `ComposableSingletons$DateTimePickerElementKt`.`lambda_1`,
                composer,
                805306368,
                510,
            )
            if (a_2.k()) {
                a_2.n()
            }
        }
    }
}
