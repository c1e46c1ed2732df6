/*
 * Builds the ordered list of effect handlers for a flow view model. Each built-in handler is wired
 * to the view model's coroutine scope and to the flow's arguments. Any handler functions supplied
 * by the caller are then wrapped as EffectHandler objects and appended. The activity provider and
 * context-aware listener are passed as lambdas, so handlers read the view model's values when they
 * run, not when the list is built.
 */
package com.selnodex.ui.internal.ui

import androidx.lifecycle.viewModelScope
import com.selnodex.ui.internal.store.AnalyticsEffectHandler
import com.selnodex.ui.internal.store.ConfigEffectHandler
import com.selnodex.ui.internal.store.DataLoadingEffectHandler
import com.selnodex.ui.internal.store.Effect
import com.selnodex.ui.internal.store.EffectHandler
import com.selnodex.ui.internal.store.EventDispatcherEffectHandler
import com.selnodex.ui.internal.store.FocusLossVerifier
import com.selnodex.ui.internal.store.JsEffectHandler
import com.selnodex.ui.internal.store.ListenerEffectHandler
import com.selnodex.ui.internal.store.ObserverModeEffectHandler
import com.selnodex.ui.internal.store.PurchaseEffectHandler
import com.selnodex.ui.internal.store.TimerCallbackScheduler
import com.selnodex.ui.internal.store.TimerEffectHandler

/**
 * vm.eventDispatcher is read once here, unlike the listener and activity provider, so it must
 * already be set when this runs.
 */
internal fun buildEffectHandlers(
    vm: FlowViewModel,
    args: FlowViewModelArgs,
): List<EffectHandler> {
    // Coroutines launched on viewModelScope are cancelled when the view model is cleared.
    val scope = vm.viewModelScope
    // Built-in handlers keep this fixed order, and extras always follow them. A null factory adds
    // nothing.
    return listOf(
        JsEffectHandler(scope, args.stateHandler),
        PurchaseEffectHandler(
            scope = scope,
            flowKey = args.flowKey,
            activityProvider = { vm.activityProvider?.invoke() },
            getAwareListener = { vm.contextAwareListener },
        ),
        ObserverModeEffectHandler(scope = scope, flowKey = args.flowKey),
        DataLoadingEffectHandler(
            scope = scope,
            flowKey = args.flowKey,
            mediaFetchService = args.mediaFetchService,
        ),
        ListenerEffectHandler(getAwareListener = { vm.contextAwareListener }),
        EventDispatcherEffectHandler(eventDispatcher = vm.eventDispatcher),
        ConfigEffectHandler(textResolver = args.textResolver),
        AnalyticsEffectHandler(flowKey = args.flowKey),
        TimerEffectHandler(cacheRepository = args.cacheRepository),
        TimerCallbackScheduler(scope = scope),
        FocusLossVerifier(scope = scope),
    ) + (args.extraEffectHandlerFactory?.invoke(scope)?.map { fn ->
        object : EffectHandler {
            // Passes the effect and dispatch through to the supplied function unchanged.
            override fun handle(effect: Effect, dispatch: (Effect) -> Unit) = fn(effect, dispatch)
        }
    } ?: emptyList())
}
