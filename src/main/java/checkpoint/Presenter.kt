package checkpoint

import app.purchases.PurchaseError

/**
 * Presents UI for a checkpoint error and signals its [Completion] when done.
 */
fun interface Presenter {
    /**
     * Implementations should call completion when done; through PresenterQueue, one that never
     * does blocks every later presenter.
     */
    fun present(params: Params, completion: Completion)

    fun interface Completion {
        fun complete()
    }

    /** Parameters delivered to [Presenter.present]. */
    data class Params(
        val error: PurchaseError,
        val checkpointIdentifier: String,
        val customVariables: Map<String, Any?>,
        val kind: CheckpointKind,
    )
}
