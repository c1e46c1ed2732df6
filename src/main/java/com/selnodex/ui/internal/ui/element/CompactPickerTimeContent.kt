package com.selnodex.ui.internal.ui.element

import J0.j_2
import Q2.h_2
import S0.E_2
import S0.g1_2
import S0.i_2
import S0.r_2
import S0.s1_2
import S0.y1_2
import S1.c_2
import a1.k_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.a_2
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2
import app.ui.appbar.Bi_2
import app.ui.appbar.D9_2
import app.ui.appbar.Gi_2
import app.ui.appbar.s0_2
import t2.g_2
import z1.L0_2
import z1.m_2
import z1.n2_2

// Content of the compact time dialog: a padded box on a rounded background holding
// the time picker and a row with the dismiss and confirm buttons. Confirm applies
// the picked hour and minute to the current value; both buttons close the dialog.
internal class CompactPickerTimeContent(
    private val state: Gi_2,
    private val timeDialogOpen: L0_2,
    private val onChange: Function1<Long, Unit>,
    private val currentMs: Long,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, `$changed`: Int) {
        if ((`$changed` and 0xB) == 0x2 && composer.j()
        ) {
            composer.P()
        } else {
            if (a_2.k()) {
                a_2.o(
                    1702707352,
                    `$changed`,
                    -1,
                    "com.selnodex.ui.internal.ui.element.CompactPicker.<anonymous>.<anonymous>" +
                        " (DateTimePickerElement.kt:390)"
                )
            }
            val backgroundColor = D9_2.a.a(composer, D9_2.b).w0()
            // One 16 value drives both the rounded background and the inner padding, so the
            // corners and the spacing change together.
            val padding = 16f
            val boxModifier = g1_2.n(
                j_2.c(Modifier.Companion, backgroundColor, k_2.f(h_2.i(padding))),
                h_2.i(padding),
            )
            val localState = state
            val localTimeDialogOpen = timeDialogOpen
            val localOnChange = onChange
            val localCurrentMs = currentMs
            val alignments = c_2.a

            // Box
            val boxMeasurePolicy = r_2.i(alignments.o(), false)
            val boxHash = m_2.a(composer, 0)
            val boxLocals = composer.v()
            val boxMaterialized = androidx.compose.ui.c_2.f(composer, boxModifier)
            val nodeFactories = g_2.j0
            val boxFactory = nodeFactories.b()
            if (composer.l() == null) {
                m_2.d()
            }
            composer.K()
            if (composer.g()) {
                composer.a(boxFactory)
            } else {
                composer.w()
            }
            val boxComposer = n2_2.c(composer)
            n2_2.i(boxComposer, boxMeasurePolicy, nodeFactories.f())
            n2_2.i(boxComposer, boxLocals, nodeFactories.h())
            val boxSetHash = nodeFactories.c()
            // The hash is stored again only when g() is true or the stored value differs from it.
            if (boxComposer.g() || boxComposer.F() != boxHash) {
                boxComposer.x(boxHash)
                boxComposer.q(boxHash, boxSetHash)
            }
            n2_2.i(boxComposer, boxMaterialized, nodeFactories.g())

            // Column
            val arrangements = i_2.a
            val columnMeasurePolicy = E_2.a(arrangements.r(h_2.i(8f)), alignments.k(), composer, 6)
            val columnHash = m_2.a(composer, 0)
            val columnLocals = composer.v()
            val columnMaterialized = androidx.compose.ui.c_2.f(composer, Modifier.Companion)
            val columnFactory = nodeFactories.b()
            if (composer.l() == null) {
                m_2.d()
            }
            composer.K()
            if (composer.g()) {
                composer.a(columnFactory)
            } else {
                composer.w()
            }
            val columnComposer = n2_2.c(composer)
            n2_2.i(columnComposer, columnMeasurePolicy, nodeFactories.f())
            n2_2.i(columnComposer, columnLocals, nodeFactories.h())
            val columnSetHash = nodeFactories.c()
            if (columnComposer.g() || columnComposer.F() != columnHash) {
                columnComposer.x(columnHash)
                columnComposer.q(columnHash, columnSetHash)
            }
            n2_2.i(columnComposer, columnMaterialized, nodeFactories.g())
            // The time picker comes first in the column, above the button row.
            Bi_2.M0(localState, null, null, 0, composer, 8, 14)

            // Row
            val rowArrangement = arrangements.f()
            val rowModifier = y1_2.h(Modifier.Companion, 0.0f, 1, null)
            val rowMeasurePolicy = s1_2.b(rowArrangement, alignments.l(), composer, 6)
            val rowHash = m_2.a(composer, 0)
            val rowLocals = composer.v()
            val rowMaterialized = androidx.compose.ui.c_2.f(composer, rowModifier)
            val rowFactory = nodeFactories.b()
            if (composer.l() == null) {
                m_2.d()
            }
            composer.K()
            if (composer.g()) {
                composer.a(rowFactory)
            } else {
                composer.w()
            }
            val rowComposer = n2_2.c(composer)
            n2_2.i(rowComposer, rowMeasurePolicy, nodeFactories.f())
            n2_2.i(rowComposer, rowLocals, nodeFactories.h())
            val rowSetHash = nodeFactories.c()
            if (rowComposer.g() || rowComposer.F() != rowHash) {
                rowComposer.x(rowHash)
                rowComposer.q(rowHash, rowSetHash)
            }
            n2_2.i(rowComposer, rowMaterialized, nodeFactories.g())

            // Only the dismiss handler goes through the stored-value check, keyed on
            // timeDialogOpen. The confirm lambda below is made anew on every pass.
            val invalid = composer.X(localTimeDialogOpen)
            var dismissCandidate: Any? = composer.F()
            if (invalid || dismissCandidate === Composer.a.a()) {
                val created = { setTimeDialogOpen(localTimeDialogOpen, false) }
                composer.x(created)
                dismissCandidate = created
            }
            val dismiss = dismissCandidate as Function0<Unit>
            val singletons = `ComposableSingletons$DateTimePickerElementKt`
            s0_2.t(
                dismiss,
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                singletons.`lambda_3`,
                composer,
                805306368,
                510,
            )
            // Confirm always calls onChange, even when hour and minute are unchanged. The date
            // confirm, by contrast, skips the initial day.
            s0_2.t(
                {
                    // Hour and minute are read from state at click time, not when composed.
                    // replaceTime keeps the date of currentMs, so picking 9 and 30 moves the value
                    // to 9:30 on the same day.
                    localOnChange.invoke(
                        replaceTime(
                            localCurrentMs,
                            localState.l(),
                            localState.i(),
                        )
                    )
                    // Runs after onChange returns, so the dialog stays open if onChange throws.
                    setTimeDialogOpen(localTimeDialogOpen, false)
                },
                null,
                false,
                null,
                null,
                null,
                null,
                null,
                null,
                singletons.`lambda_4`,
                composer,
                805306368,
                510,
            )
            // There is one call for each of the three K() levels opened above (row, column, box),
            // so the count has to follow the nesting.
            composer.z()
            composer.z()
            composer.z()
            if (a_2.k()) {
                a_2.n()
            }
        }
    }
}
