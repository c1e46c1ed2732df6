/*
 * Adapts an ErrorDialogFactory into a Presenter. The factory is asked for an outcome, then a
 * coroutine in the given scope waits for it and either hands the chosen dialog, or null for the
 * default, to presenterFor, or completes the outer completion without showing anything. If the
 * factory throws, the null-dialog path runs at once.
 */
package checkpoint

import app.validation.Logger
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun ErrorDialogFactory.asPresenter(
    scope: CoroutineScope,
    presenterFor: (ErrorDialog?) -> Presenter,
): Presenter = Presenter { params, outerCompletion ->
    val dialogParams = ErrorDialogFactory.Params(params.error, params.checkpointIdentifier, params.customVariables, params.kind)
    // The deferred lets the callback fire either synchronously or later, and only its first
    // completion counts.
    val deferred = CompletableDeferred<ErrorDialogFactory.Outcome>()
    try {
        present(dialogParams) { outcome -> deferred.complete(outcome) }
    } catch (error: Exception) {
        Logger.error("Checkpoint error dialog factory threw; using the SDK's default dialog: $error")
        presentOrFallback(presenterFor, params, outerCompletion, dialog = null)
        return@Presenter
    }
    scope.launch {
        when (val result = deferred.await()) {
            is ErrorDialogFactory.Outcome.Show -> presentOrFallback(presenterFor, params, outerCompletion, result.dialog)
            ErrorDialogFactory.Outcome.UseDefault -> presentOrFallback(presenterFor, params, outerCompletion, dialog = null)
            ErrorDialogFactory.Outcome.Suppressed -> {
                Logger.info("Checkpoint error dialog factory suppressed the error dialog.")
                outerCompletion.complete()
            }
        }
    }
}

private fun presentOrFallback(
    presenterFor: (ErrorDialog?) -> Presenter,
    params: Presenter.Params,
    completion: Presenter.Completion,
    dialog: ErrorDialog?,
) {
    presenterFor(dialog).presentParams(params, completion::complete)
}
