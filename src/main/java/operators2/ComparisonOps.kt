/*
 * Relational operators that evaluate their arguments and return a BoolValue. Each operand first
 * goes through normalize, which turns arrays and objects into strings. The pair is then handed to
 * a Comparison entry, which applies the same relation to either strings or Doubles. greater and
 * greaterOrEqual look at two operands. less and lessOrEqual also accept a third operand to check
 * that the middle one lies between the outer two. A missing operand becomes NaN, so any comparison
 * that involves it is false.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.Value
import js.coerce.toStringValue

/**
 * Relational operators: two string operands compare lexicographically, anything else numerically.
 */
object ComparisonOps {
    private fun evaluatePair(
        args: Value,
        scope: EvalContext
    ): Pair<Value?, Value?> {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        val lhs = operands.firstOrNull()
        val rhs = if (operands.size >= 2) operands[1] else null
        return lhs to rhs
    }

    /**
     * A null receiver (an absent operand), or a value whose toNumber returns null, becomes NaN.
     */
    private fun Value?.toNumberOrNaN(): Double = this?.toNumber() ?: Double.NaN

    // Arrays and objects take part in comparisons as their string form.
    private fun normalize(value: Value): Value = when (value) {
        Value.NullValue, Value.UndefinedValue, is Value.BoolValue, is Value.IntValue, is Value.FloatValue -> value
        is Value.StringValue -> value
        is Value.ArrayValue, is Value.ObjectValue -> Value.StringValue(value.toStringValue())
    }

    /**
     * Strings are compared as strings only when both sides are strings after normalize. A string
     * against a number, such as "10" against 9, goes through toNumber on both sides.
     */
    private fun compareValues(lhsValue: Value?, rhsValue: Value?, op: Comparison): Boolean {
        if (lhsValue != null && rhsValue != null) {
            val lhs = normalize(lhsValue)
            val rhs = normalize(rhsValue)

            if (lhs is Value.StringValue && rhs is Value.StringValue) {
                return op.compareStrings(lhs.value, rhs.value)
            }

            return op.compareNumbers(lhs.toNumberOrNaN(), rhs.toNumberOrNaN())
        }
        // This line is reached only when an operand is absent. The resulting NaN makes all four
        // relations false.
        return op.compareNumbers(lhsValue.toNumberOrNaN(), rhsValue.toNumberOrNaN())
    }

    fun greaterOrEqual(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = evaluatePair(args, scope)
        return Value.BoolValue(compareValues(lhs, rhs, Comparison.GREATER_OR_EQUAL))
    }
    fun greater(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = evaluatePair(args, scope)
        return Value.BoolValue(compareValues(lhs, rhs, Comparison.GREATER))
    }

    fun lessOrEqual(args: Value, scope: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        val lhs = operands.firstOrNull()
        val middle = if (operands.size >= 2) operands[1] else null
        // Three operands test a chained range. For example, (1, 2, 3) checks 1 <= 2 and then 2 <=
        // 3. Operands past the third are ignored.
        if (operands.size >= 3) {
            val rhs = operands[2]
            return Value.BoolValue(compareValues(lhs, middle, Comparison.LESS_OR_EQUAL) &&
                    compareValues(middle, rhs, Comparison.LESS_OR_EQUAL))
        }
        return Value.BoolValue(compareValues(lhs, middle, Comparison.LESS_OR_EQUAL))
    }

    fun less(args: Value, scope: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        val lhs = operands.firstOrNull()
        val middle = if (operands.size >= 2) operands[1] else null
        if (operands.size >= 3) {
            val rhs = operands[2]
            return Value.BoolValue(compareValues(lhs, middle, Comparison.LESS) &&
                    compareValues(middle, rhs, Comparison.LESS))
        }
        return Value.BoolValue(compareValues(lhs, middle, Comparison.LESS))
    }

    /**
     * Each entry applies one relation to Doubles or to the sign of String.compareTo. NaN behaviour
     * comes straight from Double comparison.
     */
    private enum class Comparison {
        LESS,
        LESS_OR_EQUAL,
        GREATER,
        GREATER_OR_EQUAL;

        fun compareNumbers(lhs: Double, rhs: Double): Boolean = when (this) {
            LESS -> lhs < rhs
            LESS_OR_EQUAL -> lhs <= rhs
            GREATER -> lhs > rhs
            GREATER_OR_EQUAL -> lhs >= rhs
        }

        fun compareStrings(lhs: String, rhs: String): Boolean = when (this) {
            // compareTo orders strings by UTF-16 code unit, so "Z" sorts before "a" and "10"
            // before "9".
            LESS -> lhs.compareTo(rhs) < 0
            LESS_OR_EQUAL -> lhs.compareTo(rhs) <= 0
            GREATER -> lhs.compareTo(rhs) > 0
            GREATER_OR_EQUAL -> lhs.compareTo(rhs) >= 0
        }
    }
}
