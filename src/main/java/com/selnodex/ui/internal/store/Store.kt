package com.selnodex.ui.internal.store

/** What the flow screen sends to its view model. */
internal sealed interface Message {
    /** The focus command in the state has been carried out. */
    data object FocusCommandConsumed : Message
}

/** Moves focus to [focusId], or clears it when null. */
internal data class FocusCommand(val focusId: String?)

/** Scrolls the flow to the element [targetId]. */
internal data class ScrollCommand(val targetId: String)

/** Sets the timer to end at [endsAtMs]. */
internal data class TimerSetCommand(val endsAtMs: Long)

/** A side effect of the flow, carried out by its effect handlers. */
internal interface Effect

internal interface EffectHandler {
    /** Carries out [effect] if it is this handler's; [dispatch] sends follow-up effects. */
    fun handle(effect: Effect, dispatch: (Effect) -> Unit)
}
