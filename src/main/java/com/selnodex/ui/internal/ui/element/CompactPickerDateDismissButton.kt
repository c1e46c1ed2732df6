package com.selnodex.ui.internal.ui.element

import androidx.compose.runtime.Composer
import androidx.compose.runtime.a_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2
import app.ui.appbar.s0_2
import z1.L0_2

// Dismiss button of the compact date dialog; closes the dialog on click.
internal class CompactPickerDateDismissButton(val dateDialogOpen: L0_2) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if ((`$changed` and 0xB) == 0x2 && composer.j()
        ) {
            composer.P()
        } else {
            if (a_2.k()) {
                a_2.o(
                    183160324,
                    `$changed`,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:371)"
                )
            }
            val localDateDialogOpen = dateDialogOpen
            // dateDialogOpen is the only captured value, so it alone decides whether the handler
            // below is rebuilt.
            val invalid = composer.X(localDateDialogOpen)
            var contentCandidate: Any? = composer.F()
            if (
                invalid || contentCandidate === Composer.a.a()
            ) {
                // Closes without reporting a date, unlike the confirm handler.
                val it =
                    { setDateDialogOpen(localDateDialogOpen, false) }
                composer.x(it)
                contentCandidate = it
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
                `ComposableSingletons$DateTimePickerElementKt`.`lambda_2`,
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
