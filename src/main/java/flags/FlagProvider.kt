package flags

/** Answers whether a feature is on. */
interface FlagProvider {
    fun isEnabled(): Boolean
}

/** Where a feature flag comes from. */
interface FlagSource
