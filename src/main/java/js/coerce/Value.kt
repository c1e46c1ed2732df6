/*
 * Closed set of JSON-like values used by the predicate code, with JavaScript-style coercions to
 * boolean and number.
 */
package js.coerce

sealed class Value {
    object NullValue : Value()
    object UndefinedValue : Value()
    data class BoolValue(val value: Boolean) : Value()
    data class IntValue(val value: Long) : Value()
    data class FloatValue(val value: Double) : Value()
    data class StringValue(val value: String) : Value()
    data class ArrayValue(val items: List<Value>) : Value()
    data class ObjectValue(val entries: Map<String, Value>) : Value()

    /**
     * Empty strings, empty arrays, zero, NaN, null and undefined are false; every ObjectValue,
     * even an empty one, is true.
     */
    fun isTruthy(): Boolean = when (this) {
        is NullValue, is UndefinedValue -> false
        is BoolValue -> value
        is IntValue -> value != 0L
        is FloatValue -> value != 0.0 && !value.isNaN()
        is StringValue -> value.isNotEmpty()
        is ArrayValue -> items.isNotEmpty()
        is ObjectValue -> true
    }

    /**
     * Null and blank strings give 0.0 and undefined gives null. A string is parsed after trimming,
     * so " 42 " gives 42.0 and "abc" gives null. Arrays and objects go through toStringValue
     * first.
     */
    fun toNumber(): Double? = when (this) {
        is NullValue -> 0.0
        is UndefinedValue -> null
        is BoolValue -> if (value) 1.0 else 0.0
        is IntValue -> value.toDouble()
        is FloatValue -> value
        is StringValue -> value.trim().let { if (it.isEmpty()) 0.0 else it.toDoubleOrNull() }
        is ArrayValue, is ObjectValue -> this.toStringValue().trim().let { if (it.isEmpty()) 0.0 else it.toDoubleOrNull() }
    }
}
