/*
 * Models presentation styles as named constants. The private constructor limits instances to the
 * three companion values, compared by their name string.
 */
package checkpoint

/**
 * Controls how a checkpoint is presented.
 */
class PresentationStyle private constructor(private val value: String) {

    override fun equals(other: Any?): Boolean = other is PresentationStyle && other.value == value

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = value

    companion object {
        @JvmField
        val DEFAULT = PresentationStyle("DEFAULT")

        @JvmField
        val MODAL_FULL_SCREEN = PresentationStyle("MODAL_FULL_SCREEN")

        @JvmField
        val MODAL_SHEET = PresentationStyle("MODAL_SHEET")
    }
}
