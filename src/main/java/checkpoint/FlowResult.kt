package checkpoint

/** Entitlements and products obtained in a flow. */
data class FlowResult(
    val obtainedEntitlements: Set<String>,
    val obtainedProducts: Set<String>,
)
