package com.selnodex.ui.internal.ui

import kotlin.jvm.internal.Lambda

/**
 * Null when the state, its ui part or the id is absent.
 */
internal class DerivedCurrentFocusId(
    private val viewModel: FlowViewModel,
) : Lambda<String?>(0), Function0<String?> {
    override fun invoke(): String? =
        viewModel.state?.ui?.currentFocusId
}
