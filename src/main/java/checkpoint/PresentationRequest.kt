/*
 * Carries the context and display options for presenting a checkpoint. All fields are read-only,
 * so changing the offerings means building a copy.
 */
package checkpoint

import app.purchases.Customer

/** Context and options for presenting a checkpoint. */
class PresentationRequest(
    val context: PresentationContext?,
    val isAnimated: Boolean,
    val isCloseable: Boolean = false,
    val isFullScreen: Boolean = false,
    val finishPresentation: () -> Unit = {},
    val customer: Customer? = null,
    val presentedOfferings: List<Any?> = emptyList(),
) {
    // Builds a new request that keeps every other field and replaces only presentedOfferings,
    // leaving the receiver unchanged.
    fun withOfferings(offerings: List<Any?>): PresentationRequest =
        PresentationRequest(
            context = context,
            isAnimated = isAnimated,
            isCloseable = isCloseable,
            isFullScreen = isFullScreen,
            finishPresentation = finishPresentation,
            customer = customer,
            presentedOfferings = offerings,
        )
}
