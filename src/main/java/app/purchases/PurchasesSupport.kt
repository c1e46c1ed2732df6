package app.purchases

import pricing.PricingConfig

/** The state a paywall's pricing config is resolved in. */
interface ConfigState

/** What the SDK logs to an event listener. */
class LogEntry

/** The purchase callback the SDK uses when the app gives none: it takes no action on a result. */
class DefaultPurchaseCallback : PurchaseCallbackAdapter {
    override fun onSuccess(result: PurchaseError) = Unit

    override fun onError(error: PurchaseError) = Unit
}

/** Maps a paywall's items with the pricing config it resolved. */
fun interface ConfigResolver {
    fun map(config: PricingConfig?, items: List<*>, state: ConfigState): Any?

    companion object {
        /**
         * Maps [items] with the primary config when it is [enabled] and [verified], else with the
         * fallback, and reports the result to [onSuccess], or a failure to [onFailure] (with null).
         */
        @JvmStatic
        fun resolve(
            primary: PricingConfig?,
            fallback: PricingConfig?,
            items: List<*>,
            mapper: ConfigResolver,
            name: String,
            enabled: Boolean,
            verified: Boolean,
            onSuccess: (Any?) -> Unit,
            onFailure: (Throwable) -> Unit,
            state: ConfigState,
        ): Any? = try {
            mapper.map(if (enabled && verified) primary else fallback, items, state).also(onSuccess)
        } catch (error: Exception) {
            onFailure(IllegalStateException("The pricing config $name could not be resolved", error))
            null
        }
    }
}
