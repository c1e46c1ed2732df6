/*
 * Holds the state of one flow screen and the messages that change it. FlowState groups the flow's
 * assets, products and texts, each keyed by id, together with transient UI commands in
 * FlowUiState. FlowViewModel keeps one FlowState in Compose snapshot state, and dispatch replaces
 * it with a modified copy, so composables that read it recompose on each change. The state starts
 * null, and dispatch ignores every message until something assigns it. Text lookup tries the
 * flow's own text items by the id's value first, and the optional resolver second.
 */
package com.selnodex.ui.internal.ui

import android.app.Activity
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.selnodex.models.SelnodexPaywallProduct
import com.selnodex.ui.SelnodexUI
import com.selnodex.ui.internal.store.Effect
import com.selnodex.ui.internal.store.EffectHandler
import com.selnodex.ui.internal.store.FocusCommand
import com.selnodex.ui.internal.store.Message
import com.selnodex.ui.internal.store.ScrollCommand
import com.selnodex.ui.internal.store.TimerSetCommand
import com.selnodex.ui.internal.text.StringId
import com.selnodex.ui.internal.text.StringWrapper
import com.selnodex.ui.internal.ui.element.BaseTextElement
import kotlinx.coroutines.CoroutineScope

/** What [FlowViewModelFactory] builds a flow's view model and its effect handlers from. */
internal data class FlowViewModelArgs(
    val flowKey: String,
    val isObserverMode: Boolean = false,
    val textResolver: ((StringId) -> String?)? = null,
    val stateHandler: Any? = null,
    val mediaFetchService: Any? = null,
    val cacheRepository: Any? = null,
    val extraEffectHandlerFactory: ((CoroutineScope) -> List<(Effect, (Effect) -> Unit) -> Unit>)? = null,
)

/** Items of one kind in the flow, by id. */
internal data class FlowItems<T>(val items: Map<String, T> = emptyMap())

/**
 * UI commands that live only on screen, such as the focused element, a pending focus or scroll
 * request, and the timers by id.
 */
internal data class FlowUiState(
    val currentFocusId: String? = null,
    val focusCommand: FocusCommand? = null,
    val scrollCommand: ScrollCommand? = null,
    val timerCommands: Map<String, TimerSetCommand> = emptyMap(),
)

/**
 * A whole flow snapshot; dispatch never mutates it and only swaps it for a copy.
 */
internal data class FlowState(
    val assets: FlowItems<SelnodexUI.FlowConfiguration.Asset> = FlowItems(),
    val products: FlowItems<SelnodexPaywallProduct> = FlowItems(),
    val texts: FlowItems<SelnodexUI.FlowConfiguration.TextItem> = FlowItems(),
    val ui: FlowUiState = FlowUiState(),
)

/** The flow screen's view model: its state, read by snapshot, and the messages that change it. */
internal class FlowViewModel(
    val flowKey: String,
    val isObserverMode: Boolean,
    private val textResolver: ((StringId) -> String?)?,
    private val stateHandler: Any?,
) : ViewModel() {
    /**
     * Snapshot-backed, so every assignment notifies the composables that read it; null means no
     * flow is loaded yet.
     */
    var state: FlowState? by mutableStateOf(null)
    /**
     * Assigned from outside after construction; the view model itself never reads it.
     */
    var effectHandlers: List<EffectHandler> = emptyList()
    var activityProvider: (() -> Activity?)? = null
    var contextAwareListener: Any? = null
    val eventDispatcher: Any? = null

    fun dispatch(message: Message) {
        // With no state loaded there is nothing to copy, so the message is dropped.
        val current = state ?: return
        state = when (message) {
            // Clears the pending focus request once it has been handled, so a later recomposition
            // does not apply it again.
            Message.FocusCommandConsumed -> current.copy(ui = current.ui.copy(focusCommand = null))
        }
    }

    /** The text of [stringId] from the flow's texts, else from the text resolver. */
    @Suppress("UNUSED_PARAMETER")
    fun resolveTextWith(
        stringId: StringId,
        attributes: BaseTextElement.Attributes?,
        texts: Map<String, SelnodexUI.FlowConfiguration.TextItem>,
        products: Map<String, SelnodexPaywallProduct>,
        assets: Map<String, SelnodexUI.FlowConfiguration.Asset>,
        composer: Composer,
        changed: Int,
    ): StringWrapper? =
        (texts[stringId.value]?.text ?: textResolver?.invoke(stringId))?.let(::StringWrapper)
}
