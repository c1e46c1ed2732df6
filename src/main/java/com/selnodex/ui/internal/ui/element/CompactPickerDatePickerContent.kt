package com.selnodex.ui.internal.ui.element

import S0.H_2
import androidx.compose.material3.DatePickerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.a_2
import kotlin.jvm.functions.Function3
import app.ui.appbar.x4_2

// Content of the compact date dialog: shows the date picker for `state`.
internal class CompactPickerDatePickerContent(val state: DatePickerState) :
    Function3<H_2, Composer, Int, Unit> {
    override fun invoke(
        `$this$DatePickerDialog`: H_2,
        composer: Composer,
        `$changed`: Int,
    ) {
        if ((`$changed` and 0x51) == 0x10 && composer.j()
        ) {
            composer.P()
        } else {
            if (a_2.k()) {
                a_2.o(
                    -1483003889,
                    `$changed`,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:374)"
                )
            }
            // Only state is passed, and the rest are null or false. The dialog receiver is not
            // used. The selection lives in state, where the confirm button reads it.
            x4_2.DatePicker(
                state,
                null,
                null,
                null,
                null,
                false,
                null,
                composer,
                0,
                0x7E,
            )
            if (a_2.k()) {
                a_2.n()
            }
        }
    }
}
