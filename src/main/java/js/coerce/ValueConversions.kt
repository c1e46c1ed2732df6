/*
 * Converts interpreter values to strings and numbers and compares them the way JavaScript does,
 * using toStringValue, toNumber and numericValue as the shared coercions. Arrays become
 * comma-joined text through toJoinPart, which turns null and undefined elements into empty slots.
 * looseEquals reduces arrays and objects to strings, then falls back to numeric comparison through
 * toNumber, while strictEquals never converts between types except between integers and floats.
 */
package js.coerce

import js.coerce.Value.*

fun Value.toJoinPart(): String = when (this) {
    is NullValue, is UndefinedValue -> ""
    else -> toStringValue()
}

/**
 * Each element is converted with toJoinPart, so a list holding null and IntValue(1) joins to ",1".
 */
private fun List<Value>.joinElements(): String = this.joinToString(",") { it.toJoinPart() }

private fun numberToString(value: Double): String {
    if (value.isNaN()) return "NaN"
    if (value.isInfinite()) return if (value > 0) "Infinity" else "-Infinity"
    // Whole doubles print without a fraction: 3.0 gives "3", 2.5 gives "2.5", and -0.0 gives "0".
    val asLong = value.toLong()
    return if (asLong.toDouble() == value) asLong.toString() else value.toString()
}

/**
 * Unlike toNumber, strings here go through parseNumber, which reads only a leading numeric prefix,
 * so "12px" gives 12.0.
 */
val Value.numericValue: Double
    get() = when (this) {
        is IntValue -> value.toDouble()
        is FloatValue -> value
        else -> parseNumber(this.toStringValue())
    }

fun Value.toStringValue(): String = when (this) {
    NullValue -> "null"
    UndefinedValue -> "undefined"
    is BoolValue -> if (value) "true" else "false"
    is IntValue -> value.toString()
    is FloatValue -> numberToString(value)
    is StringValue -> value
    is ArrayValue -> items.joinElements()
    is ObjectValue -> "[object Object]"
}

/**
 * Strings must be numeric as a whole after trimming, so " 12 " gives 12.0, "" gives 0.0, and
 * "12px" gives NaN.
 */
fun Value.toNumber(): Double = when (this) {
    NullValue -> 0.0
    UndefinedValue -> Double.NaN
    is BoolValue -> if (value) 1.0 else 0.0
    is IntValue -> value.toDouble()
    is FloatValue -> value
    is StringValue -> {
        val trimmed = value.trim()
        if (trimmed.isEmpty()) 0.0 else trimmed.toDoubleOrNull() ?: Double.NaN
    }
    is ArrayValue, is ObjectValue -> Double.NaN
}

/** JavaScript-style loose (`==`) comparison. */
fun looseEquals(lhs: Value, rhs: Value): Boolean {
    // Undefined equals only undefined or null.
    if (lhs is UndefinedValue || rhs is UndefinedValue) {
        val lhsUndefined = lhs is UndefinedValue || lhs is NullValue
        val rhsUndefined = rhs is UndefinedValue || rhs is NullValue
        return lhsUndefined && rhsUndefined
    }
    // Null equals only null, so null compared with 0 or "" is false.
    if (lhs is NullValue && rhs is NullValue) return true
    if (lhs is NullValue || rhs is NullValue) return false

    if (lhs is BoolValue && rhs is BoolValue) return lhs.value == rhs.value

    if (lhs is StringValue && rhs is StringValue) return lhs.value == rhs.value

    if (lhs is IntValue && rhs is IntValue) return lhs.value == rhs.value
    if (lhs is FloatValue && rhs is FloatValue) return lhs.value == rhs.value
    if (lhs is IntValue && rhs is FloatValue) return lhs.value.toDouble() == rhs.value
    if (lhs is FloatValue && rhs is IntValue) return lhs.value == rhs.value.toDouble()

    if (lhs is ArrayValue && rhs is ArrayValue) return false
    if (lhs is ObjectValue && rhs is ObjectValue) return false
    if (lhs is ArrayValue && rhs is ObjectValue) return false
    if (lhs is ObjectValue && rhs is ArrayValue) return false

    // An array compares as its joined text, so [1,2] equals "1,2", and an empty array equals 0
    // because "" converts to 0.0.
    if (lhs is ArrayValue) return looseEquals(StringValue(lhs.items.joinElements()), rhs)
    if (rhs is ArrayValue) return looseEquals(lhs, StringValue(rhs.items.joinElements()))

    if (lhs is ObjectValue) return looseEquals(StringValue("[object Object]"), rhs)
    if (rhs is ObjectValue) return looseEquals(lhs, StringValue("[object Object]"))

    // Remaining mixed pairs, such as a boolean against a number or string, are compared as
    // numbers. NaN never matches.
    val lhsNumber = lhs.toNumber()
    if (lhsNumber != null) {
        val rhsNumber = rhs.toNumber()
        if (rhsNumber != null && lhsNumber == rhsNumber) {
            return true
        }
    }
    return false
}

/**
 * The pattern is anchored at the start and allows forms like "5.", ".5" and "1e3".
 */
private val numberPattern = "^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?".toRegex()

/** Parses the leading numeric part of a string, ignoring leading whitespace. */
private fun parseNumber(strIn: String): Double {
    val str = strIn.trimStart { it.isWhitespace() }
    if (str.isEmpty()) return Double.NaN
    // "Infinity" and its signed forms are checked before the pattern, which only matches digits.
    if (str.startsWith("Infinity")) return Double.POSITIVE_INFINITY
    if (str.startsWith("-Infinity")) return Double.NEGATIVE_INFINITY
    if (str.startsWith("+Infinity")) return Double.POSITIVE_INFINITY
    val match = numberPattern.find(str) ?: return Double.NaN
    val start = match.range.first
    if (start != 0) return Double.NaN
    return match.value.toDoubleOrNull() ?: Double.NaN
}

/** JavaScript-style strict (`===`) comparison. */
fun strictEquals(lhs: Value, rhs: Value): Boolean {
    // Different kinds are never equal here, except IntValue and FloatValue, which are compared as
    // doubles.
    return when {
        lhs is NullValue && rhs is NullValue -> true
        lhs is UndefinedValue && rhs is UndefinedValue -> true
        lhs is BoolValue && rhs is BoolValue -> lhs.value == rhs.value
        lhs is IntValue && rhs is IntValue -> lhs.value == rhs.value
        lhs is FloatValue && rhs is FloatValue -> lhs.value == rhs.value
        lhs is IntValue && rhs is FloatValue -> lhs.value.toDouble() == rhs.value
        lhs is FloatValue && rhs is IntValue -> lhs.value == rhs.value.toDouble()
        lhs is StringValue && rhs is StringValue -> lhs.value == rhs.value
        else -> false
    }
}
