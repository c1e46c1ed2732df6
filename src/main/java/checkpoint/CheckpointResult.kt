package checkpoint

import app.purchases.Customer

/**
 * Result of a checkpoint: the [flow] result, if any, and the [customer].
 */
data class CheckpointResult(
    val flow: FlowResult?,
    val customer: Customer,
)
