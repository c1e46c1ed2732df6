/*
 * Each handler keeps what the view model hands it in private constructor fields: coroutine scopes,
 * the flow key as a String, providers called as functions, and services typed Any?. Every handle
 * here returns Unit without touching the effect or dispatch, so no follow-up effect comes from
 * these handlers.
 */
package com.selnodex.ui.internal.store

import android.app.Activity
import com.selnodex.ui.internal.text.StringId
import kotlinx.coroutines.CoroutineScope

// The flow's built-in effect handlers, each with what the view model hands it. No effect of the
// flow is known to them yet, so each leaves every effect to the others.

internal class JsEffectHandler(private val scope: CoroutineScope, private val stateHandler: Any?) : EffectHandler {
    /**
     * stateHandler is typed Any?, so any object or null can be passed in.
     */
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

/**
 * activityProvider and getAwareListener are functions, so each call yields the activity and
 * listener current at that moment; the activity may be null.
 */
internal class PurchaseEffectHandler(
    private val scope: CoroutineScope,
    private val flowKey: String,
    private val activityProvider: () -> Activity?,
    private val getAwareListener: () -> Any?,
) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class ObserverModeEffectHandler(private val scope: CoroutineScope, private val flowKey: String) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

/**
 * mediaFetchService is typed Any?, like stateHandler, so a null service is accepted.
 */
internal class DataLoadingEffectHandler(
    private val scope: CoroutineScope,
    private val flowKey: String,
    private val mediaFetchService: Any?,
) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class ListenerEffectHandler(private val getAwareListener: () -> Any?) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class EventDispatcherEffectHandler(private val eventDispatcher: Any?) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

/**
 * The resolver itself may be null, and its result type allows null for a StringId.
 */
internal class ConfigEffectHandler(private val textResolver: ((StringId) -> String?)?) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class AnalyticsEffectHandler(private val flowKey: String) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class TimerEffectHandler(private val cacheRepository: Any?) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

/**
 * Holds only a coroutine scope, as FocusLossVerifier does.
 */
internal class TimerCallbackScheduler(private val scope: CoroutineScope) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}

internal class FocusLossVerifier(private val scope: CoroutineScope) : EffectHandler {
    override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = Unit
}
