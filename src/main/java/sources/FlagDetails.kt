package sources

import flags.FlagSource

/** A flag source that knows the flag's value. */
interface FlagDetails : FlagSource {
    fun isFlagEnabled(): Boolean
}
