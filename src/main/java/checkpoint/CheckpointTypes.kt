package checkpoint

import android.app.Activity

/** What a checkpoint error came from. */
enum class CheckpointKind { PURCHASE, RESTORE }

/** The kind an error dialog is asked for: the checkpoint's. */
typealias ErrorKind = CheckpointKind

/** The host a checkpoint is presented from. */
typealias PresentationContext = Activity

/** A custom error dialog for a checkpoint error, in place of the SDK's default. */
class ErrorDialog

/** The app's presenter for a checkpoint's paywall step; checkpoint params hold it for the flow. */
interface PaywallPresenter

/**
 * A completion that holds a complete() until [release] and then lets it through; after [cancel]
 * nothing gets through. [action] runs at most once.
 */
internal class GuardedCompletion(private val action: () -> Unit) : Presenter.Completion {
    private var released = false
    private var held = false
    private var finished = false

    @Synchronized
    override fun complete() {
        if (released) deliver() else held = true
    }

    @Synchronized
    fun release() {
        released = true
        if (held) deliver()
    }

    @Synchronized
    fun cancel() {
        finished = true
    }

    private fun deliver() {
        if (finished) return
        finished = true
        action()
    }
}
