/*
 * Holds the options for a checkpoint: custom string variables, an optional paywall presenter, an
 * optional error presenter, a presentation style and an optional error dialog factory. Instances
 * are made only through Builder, whose setters each return the same builder so calls can chain
 * before build. Equality, hashing and the text form are written by hand over all five values.
 */
package checkpoint

import com.google.common.collect.ImmutableMap

public class CheckpointParams private constructor(
    customVariables: Map<String, String>,
    public val paywallPresenter: PaywallPresenter?,
    public val errorPresenter: Presenter?,
    public val presentationMode: PresentationStyle,
    public val errorDialogFactory: ErrorDialogFactory?,
) {
    /**
     * Copied into a Guava ImmutableMap, so later changes to the map passed in do not reach this
     * object.
     */
    public val customVariables: Map<String, String> = ImmutableMap.copyOf(customVariables)

    public class Builder {
        private var customVariables: Map<String, String> = emptyMap()
        private var paywallPresenter: PaywallPresenter? = null
        private var errorPresenter: Presenter? = null
        // Defaults are no variables, no presenters, no factory and PresentationStyle.DEFAULT.
        private var presentationMode: PresentationStyle = PresentationStyle.DEFAULT
        private var errorDialogFactory: ErrorDialogFactory? = null

        public fun setCustomVariables(customVariables: Map<String, String>): CheckpointParams.Builder = apply { this.customVariables = customVariables }
        public fun setPaywallPresenter(paywallPresenter: PaywallPresenter?): CheckpointParams.Builder = apply { this.paywallPresenter = paywallPresenter }
        public fun setErrorPresenter(errorPresenter: Presenter?): CheckpointParams.Builder = apply { this.errorPresenter = errorPresenter }
        public fun setPresentationMode(presentationMode: PresentationStyle): CheckpointParams.Builder = apply { this.presentationMode = presentationMode }
        public fun setErrorDialogFactory(errorDialogFactory: ErrorDialogFactory?): CheckpointParams.Builder = apply { this.errorDialogFactory = errorDialogFactory }
        // Each call creates a new instance from the current settings, so one builder can yield
        // several params.
        public fun build(): CheckpointParams = CheckpointParams(
            customVariables,
            paywallPresenter,
            errorPresenter,
            presentationMode,
            errorDialogFactory)
    }

    /**
     * Presenters and the factory are compared with their own equals, which for types without an
     * override means the same instance.
     */
    override fun equals(other: Any?): Boolean = other is CheckpointParams &&
        other.customVariables == customVariables &&
        other.paywallPresenter == paywallPresenter &&
        other.errorPresenter == errorPresenter &&
        other.presentationMode == presentationMode &&
        other.errorDialogFactory == errorDialogFactory

    /**
     * Uses the usual 31-multiplier combination, where a null presenter or factory adds 0, keeping
     * params that are equal under equals at the same hash.
     */
    override fun hashCode(): Int {
        var result = customVariables.hashCode()
        result = 31 * result + (paywallPresenter?.hashCode() ?: 0)
        result = 31 * result + (errorPresenter?.hashCode() ?: 0)
        result = 31 * result + presentationMode.hashCode()
        result = 31 * result + (errorDialogFactory?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "CheckpointParams(customVariables=$customVariables, paywallPresenter=$paywallPresenter, errorPresenter=$errorPresenter, presentationMode=$presentationMode, errorDialogFactory=$errorDialogFactory)"
}
