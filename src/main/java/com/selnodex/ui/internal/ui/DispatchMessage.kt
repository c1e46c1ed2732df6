/*
 * Forwards each message it is invoked with to the view model's dispatch, as a plain function
 * object.
 */
package com.selnodex.ui.internal.ui

import com.selnodex.ui.internal.store.Message
import kotlin.jvm.functions.Function1

internal class DispatchMessage(
    private val viewModel: FlowViewModel,
) : Function1<Message, Unit> {
    override fun invoke(msg: Message) {
        viewModel.dispatch(msg)
    }
}
