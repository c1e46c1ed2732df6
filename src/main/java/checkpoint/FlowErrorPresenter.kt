package checkpoint

import app.purchases.PurchaseError

/** The flow's error presenter: presents [error] of [kind] and completes when done. */
fun interface FlowErrorPresenter {
    fun present(error: PurchaseError, kind: CheckpointKind, completion: Presenter.Completion)
}
