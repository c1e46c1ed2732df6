/*
 * Tests how checkpoint error presentation turns ErrorDialogFactory outcomes into presenters, falls
 * back when a factory or presenter throws, and queues presenters so only one is open at a time. A
 * recording presenter logs each shown dialog and keeps its completion in open, so the test decides
 * when each dialog closes. Coroutines run on the Unconfined dispatcher, which starts launched work
 * in the calling thread, so assertions see its effects right after each call.
 */
package checkpoint

import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.PurchasesErrorCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckpointTest {
  private val scope = CoroutineScope(Dispatchers.Unconfined)
  private val error = PurchasesError(PurchasesErrorCode.NetworkError, "offline")
  private val shown = mutableListOf<String>()
  private val open = mutableListOf<Presenter.Completion>()
  /** Shows the dialog (or the default one) and leaves it open until the test closes it. */
  private val presenterFor = { dialog: ErrorDialog? -> Presenter { p, c -> shown += "${p.checkpointIdentifier}:${if (dialog == null) "default" else "own"}"; open += c } }
  /**
   * Params for a network error with the given checkpoint id, one custom variable and the PURCHASE
   * kind.
   */
  private fun params(id: String) = Presenter.Params(error, id, mapOf("plan" to "pro"), CheckpointKind.PURCHASE)

  @Test
  fun theFactorysThreeOutcomesArePresentedOneAtATime() {
    val factory = object : ErrorDialogFactory {
      override fun present(params: ErrorDialogFactory.Params, callback: ErrorDialogFactory.OutcomeCallback) = callback.onOutcome(
        when (params.checkpointIdentifier) {
          "show" -> ErrorDialogFactory.Outcome.Show(ErrorDialog())
          "default" -> ErrorDialogFactory.Outcome.UseDefault
          else -> ErrorDialogFactory.Outcome.Suppressed
        })
    }
    // The params carry the app's own error presenter, which shows the default dialog.
    val checkpoint = checkpointParams {
      setCustomVariables(mapOf("plan" to "pro")); setErrorDialogFactory(factory); setPresentationMode(PresentationStyle.MODAL_SHEET); setErrorPresenter(presenterFor(null))
    }
    // A null dialog maps to the params' own error presenter, and any other dialog maps to a
    // recording presenter marked own. The resulting presenter is wrapped in a queue.
    val presenter = PresenterQueue(scope).wrap(checkpoint.errorDialogFactory!!.asPresenter(scope) { dialog -> if (dialog == null) checkpoint.errorPresenter!! else presenterFor(dialog) })
    val done = mutableListOf<String>()
    // All three requests are issued at once; the queue holds the later ones until the open one
    // completes.
    for (id in listOf("show", "default", "none")) presenter.present(params(id)) { done += id }
    // Only the first request is shown while its completion is held.
    assertEquals(listOf("show:own"), shown)
    open.removeAt(0).complete()
    assertEquals(listOf("show:own", "default:default"), shown)
    open.removeAt(0).complete()
    // The suppressed outcome shows nothing and completes as soon as the default dialog closes, so
    // there were only two dialogs.
    assertEquals(listOf("show", "default", "none"), done)
    assertEquals(2, shown.size)
  }

  @Test
  fun aThrowingFactoryOrPresenterFallsBackAndCompletesOnce() {
    val throwing = object : ErrorDialogFactory {
      override fun present(params: ErrorDialogFactory.Params, callback: ErrorDialogFactory.OutcomeCallback) = throw IllegalStateException("broken")
    }
    val done = mutableListOf<String>()
    // The factory throws, so the fallback shows the default dialog and completion waits for that
    // dialog.
    throwing.asPresenter(scope, presenterFor).present(params("factory")) { done += "factory" }
    // A presenter that completes and then throws: only the fallback's completion counts.
    Presenter { _, c -> c.complete(); throw IllegalStateException("late") }.withFallback { presenterFor(null) }.present(params("presenter")) { done += "presenter" }
    assertEquals(listOf("factory:default", "presenter:default"), shown)
    // Closing both held dialogs completes each request once; the early completion from the
    // throwing presenter is not counted.
    open.forEach { it.complete() }
    assertEquals(listOf("factory", "presenter"), done)
    // A throwing presenter in the queue is completed, and the next one starts.
    val queue = PresenterQueue(scope)
    // The first queued presenter throws; the queue completes its request and starts the next.
    queue.wrap { _, _ -> throw IllegalStateException("queued") }.present(params("first")) { done += "first" }
    queue.wrap(presenterFor(null)).present(params("second")) { done += "second" }
    // second is shown but not completed, because its dialog is still open.
    assertEquals(listOf("factory", "presenter", "first"), done)
    assertEquals("second:default", shown.last())
  }
}
