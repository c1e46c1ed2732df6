package nf

/** A custom variable's value as the presentation gets it. */
sealed class PresentationValue {
    data class StringValue(val value: String) : PresentationValue()
    data class DoubleValue(val value: Double) : PresentationValue()
    data class BooleanValue(val value: Boolean) : PresentationValue()
}
