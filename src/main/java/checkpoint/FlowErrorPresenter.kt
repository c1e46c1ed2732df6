package hg

import app.purchases.PurchaseError
import checkpoint.CheckpointKind
import checkpoint.Presenter

/** The flow's error presenter: presents [error] of [kind] and completes when done. */
fun interface DualCameraSession {
    fun present(error: PurchaseError, kind: CheckpointKind, completion: Presenter.Completion)
}
