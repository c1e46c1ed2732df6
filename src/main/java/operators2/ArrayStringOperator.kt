/*
 * Implements cat, in, merge and substr. Each first substitutes all operands through evalAllArgs,
 * so every operand is evaluated even when only some are used, then builds a fresh string, boolean
 * or array value.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.Value
import js.coerce.strictEquals
import js.coerce.toJoinPart
import js.coerce.toStringValue

/**
 * Array and string concatenation, containment, and merge operators.
 */
object ArrayStringOperator {

    /**
     * Evaluate `{cat: [arg1, arg2, ...]}`.
     *
     * All arguments are substituted then converted via toJoinPart and joined.
     * TypeError: none — scalars are coerced to strings.
     */
    fun concat(args: Value, vars: EvalContext): Value {
        val parts = ArgHelpers.evalAllArgs(args, vars)
        // Parts are joined with no separator, in operand order, and no operands gives the empty
        // string.
        return Value.StringValue(parts.joinToString("") { it.toJoinPart() })
    }

    /**
     * Evaluate `{in: [needle, haystack]}`.
     *
     * - String haystack: substring check (`needle in haystack`), false when the haystack is empty
     * - Array haystack: element membership via [strictEquals]
     * - Any other haystack type: false
     *
     * TypeError: none.
     */
    fun contains(args: Value, vars: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, vars)
        // Missing operands default to null, so with no haystack the else branch answers false.
        val needle = operands.getOrElse(0) { Value.NullValue }
        val haystack = operands.getOrElse(1) { Value.NullValue }
        val result = when (haystack) {
            is Value.StringValue -> haystack.value.isNotEmpty() && haystack.value.contains(needle.toStringValue())
            is Value.ArrayValue -> haystack.items.any { strictEquals(needle, it) }
            else -> false
        }
        return Value.BoolValue(result)
    }

    /**
     * Evaluate `{merge: [arg1, arg2, ...]}`.
     *
     * Flattens one level: [Value.ArrayValue] args are expanded; scalars are appended as-is.
     * TypeError: none — non-array args are appended as single items.
     */
    fun merge(args: Value, vars: EvalContext): Value {
        val evaluated = ArgHelpers.evalAllArgs(args, vars)
        val result = mutableListOf<Value>()
        // Only the top level is expanded: [[1,[2]],3] merges to 1, [2], 3, keeping the inner array
        // intact.
        for (value in evaluated) {
            when (value) {
                is Value.ArrayValue -> result.addAll(value.items)
                else -> result.add(value)
            }
        }
        return Value.ArrayValue(result)
    }

    /**
     * Evaluate `{substr: [str, start, length?]}`.
     *
     * TypeError: none — the subject is coerced via toStringValue.
     */
    fun substr(args: Value, vars: EvalContext): Value {
        val operandList = ArgHelpers.evalAllArgs(args, vars)
        val subject = operandList.getOrElse(0) { Value.UndefinedValue }.toStringValue()
        // A start that converts to no number becomes 0, and toIntSafe then bounds huge or NaN
        // values before the index math.
        val start = operandList.getOrElse(1) { Value.NullValue }.toNumber() ?: 0.0
        val lengthVal = if (operandList.size >= 3) operandList[2] else null
        val s = subject.length
        val st = ArgHelpers.toIntSafe(start)
        // A negative start counts back from the end and a positive start is capped at the length,
        // so actualStart always lies in 0..s. For example, with "jsonlogic" (s=9), start -5 gives
        // 4, while start 20 gives 9 and an empty result.
        val actualStart = if (st < 0) (s + st).coerceAtLeast(0) else st.coerceAtMost(s)
        val remaining = s - actualStart
        val substring = when {
            lengthVal != null -> {
                val ln = ArgHelpers.toIntSafe(lengthVal.toNumber() ?: 0.0)
                // A negative length drops that many characters from the end of the remainder,
                // never going below zero: with actualStart 4 and remaining 5, length -2 gives 3,
                // yielding "log". A length that converts to no number becomes 0 and yields an
                // empty string.
                val actualLen = if (ln < 0) (remaining + ln).coerceAtLeast(0) else ln.coerceAtMost(remaining)
                subject.substring(actualStart, actualStart + actualLen)
            }
            else -> subject.substring(actualStart, s)
        }
        return Value.StringValue(substring)
    }
}
