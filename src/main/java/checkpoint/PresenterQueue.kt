package checkpoint

import app.validation.ValidationLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Serializes [Presenter]s so that only one presents at a time. */
internal class PresenterQueue(private val scope: CoroutineScope) {

    /**
     * Presenters waiting their turn, in arrival order; current is the one presenting, and it stays
     * set until its completion advances the queue.
     */
    private val queue = ArrayDeque<Item>()
    private var current: Item? = null
    // Set while draining so that re-entrant calls return early.
    private var drainScheduled = false

    /** Returns [presenter] wrapped so each invocation is enqueued for serialized presentation. */
    fun wrap(presenter: Presenter): Presenter =
        Presenter { params, completion -> enqueue(presenter, params, completion) }

    private fun enqueue(
        presenter: Presenter,
        params: Presenter.Params,
        completion: Presenter.Completion,
    ) {
        queue.addLast(Item(presenter, params, completion))
        drain()
    }

    private fun drain() {
        // A presenter may enqueue another from inside present; the nested call only queues it, and
        // it waits until the current one finishes.
        if (drainScheduled) return
        drainScheduled = true
        try {
            while (current == null) {
                // An empty queue ends the drain; the finally block still clears the flag.
                val item = queue.removeFirstOrNull() ?: return
                current = item
                present(item)
            }
        } finally {
            drainScheduled = false
        }
    }

    private fun present(item: Item) {
        val completed = AtomicBoolean(false)
        // A presenter that completes and then throws would otherwise complete twice; the flag lets
        // only the first call through.
        val completion = Presenter.Completion { completeOnce(completed, item) }
        try {
            item.presenter.present(item.params, completion)
        } catch (e: Exception) {
            ValidationLog.log("Error presenter failed: $e")
            completion.complete()
        }
    }

    private fun finish(item: Item) {
        // Ignores a finish for an item that is no longer current.
        if (current !== item) return
        current = null
        drain()
    }

    /** Calls [Item.completion] at most once, then advances the queue on [scope]. */
    private fun completeOnce(completed: AtomicBoolean, item: Item) {
        if (!completed.compareAndSet(false, true)) {
            return
        }
        item.completion.complete()
        // Advancing runs on scope rather than inline, so the next presenter does not start inside
        // the previous one's completion callback.
        scope.launch { finish(item) }
    }

    private class Item(
        val presenter: Presenter,
        val params: Presenter.Params,
        val completion: Presenter.Completion,
    )
}
