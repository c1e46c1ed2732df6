package checkpoint

import app.purchases.PurchaseError

/**
 * Provides a custom dialog for a checkpoint error, in place of the SDK's default.
 */
interface ErrorDialogFactory {
    /**
     * Presents a dialog for the given error; deliver the outcome by invoking [OutcomeCallback].
     * The callback may be invoked synchronously or asynchronously.
     */
    public fun present(params: Params, callback: OutcomeCallback)

    /** Delivers the outcome of a present call. */
    public fun interface OutcomeCallback {
        // In the presenter built by complete, only the first outcome delivered is acted on. Later
        // calls are ignored.
        public fun onOutcome(outcome: Outcome)
    }

    /** What the factory decided to do with the error dialog. */
    public sealed interface Outcome {
        /** Present the given dialog. */
        public data class Show(val dialog: ErrorDialog) : Outcome

        /** Present the SDK's default error dialog. */
        public object UseDefault : Outcome

        /** Do not show any dialog for this error. */
        public object Suppressed : Outcome
    }

    /**
     * Value equality over all four fields. This is written by hand rather than generated, so any
     * new field must be added to equals, hashCode and toString.
     */
    public class Params(
        public val error: PurchaseError,
        public val checkpointIdentifier: String,
        public val customVariables: Map<String, Any?>,
        public val kind: ErrorKind,
    ) {
        override fun equals(other: Any?): Boolean = other is Params &&
            other.error == error &&
            other.checkpointIdentifier == checkpointIdentifier &&
            other.customVariables == customVariables &&
            other.kind == kind

        /**
         * Uses the same fields as equals with the usual multiplier of 31, so Params that are equal
         * always hash equally.
         */
        override fun hashCode(): Int {
            var result = error.hashCode()
            result = 31 * result + checkpointIdentifier.hashCode()
            result = 31 * result + customVariables.hashCode()
            result = 31 * result + kind.hashCode()
            return result
        }

        override fun toString(): String =
            "ErrorDialogFactory.Params(error=$error, checkpointIdentifier=$checkpointIdentifier, customVariables=$customVariables, kind=$kind)"
    }
}
