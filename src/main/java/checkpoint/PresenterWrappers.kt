package checkpoint

import app.purchases.PurchaseError
import app.validation.ValidationLog
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Adapts this [Presenter] to a [FlowErrorPresenter] for the given checkpoint.
 */
internal fun Presenter.asFlowPresenter(
    checkpointIdentifier: String,
    customVariables: Map<String, Any?>,
): FlowErrorPresenter = FlowErrorPresenter { error, kind, completion ->
    present(Presenter.Params(error, checkpointIdentifier, customVariables, kind), completion)
}

/**
 * Presents [this] for [error]/[kind], calling [onComplete] exactly once when the presentation finishes.
 */
internal fun FlowErrorPresenter.presentError(
    error: PurchaseError,
    kind: CheckpointKind,
    onComplete: () -> Unit,
) {
    // A presenter that calls completion and then throws still triggers onComplete only once.
    val completed = AtomicBoolean(false)
    fun complete() {
        if (completed.compareAndSet(false, true)) {
            onComplete()
        }
    }

    try {
        present(error, kind) { complete() }
    } catch (e: Exception) {
        ValidationLog.log("Error presenter failed: $e")
        complete()
    }
}

/**
 * Presents [params], calling [onComplete] exactly once when the presentation finishes or throws.
 */
internal fun Presenter.presentParams(params: Presenter.Params, onComplete: () -> Unit) {
    // Same single-completion guard as presentError, applied to a Presenter.
    val completed = AtomicBoolean(false)
    fun complete() {
        if (completed.compareAndSet(false, true)) {
            onComplete()
        }
    }

    try {
        present(params) { complete() }
    } catch (e: Exception) {
        ValidationLog.log("Error presenter failed: $e")
        complete()
    }
}

/**
 * Returns a [Presenter] that tries this presenter first and, if it throws, presents through the
 * presenter built by [fallback].
 */
internal fun Presenter.withFallback(fallback: () -> Presenter): Presenter =
    Presenter { params, completion ->
        val guard = GuardedCompletion { completion.complete() }
        try {
            // Only an exception thrown synchronously by present switches to the fallback.
            present(params, guard)
        } catch (e: Exception) {
            guard.cancel()
            ValidationLog
                .log(
                    "Error presenter failed, presenting the error through the SDK's own dialog instead: $e"
                )
            // The fallback gets the caller's completion directly; if it throws too, the exception
            // reaches the caller.
            fallback().present(params, completion)
            return@Presenter
        }
        // Reached only when present returned without throwing.
        guard.release()
    }
