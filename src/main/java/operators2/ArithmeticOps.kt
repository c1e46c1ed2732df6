/*
 * Arithmetic operators that evaluate their arguments and wrap a Double result in a FloatValue. sum
 * and product fold over every operand, while divide and remainder use only the first two.
 * difference subtracts the second operand from the first, or negates a lone operand. Where an
 * operand is missing or its toNumber gives null, the result is NaN rather than an error. Only
 * product rejects an empty argument list.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.PredicateFacade
import js.coerce.Value
import js.coerce.numericValue

object ArithmeticOps {
    /**
     * Operands past the second are evaluated but ignored, and a missing one becomes NaN. For
     * example, a single operand 6 gives the pair (6.0, NaN).
     */
    private fun evaluateNumericPair(
        args: Value,
        scope: EvalContext
    ): Pair<Double, Double> {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        val lhs = operands.firstOrNull()?.let { it.toNumber() ?: Double.NaN } ?: Double.NaN
        val rhs = if (operands.size >= 2) operands[1].toNumber() ?: Double.NaN else Double.NaN
        return lhs to rhs
    }
    /**
     * An empty argument list sums to 0.0.
     */
    fun sum(args: Value, scope: EvalContext): Value =
        Value.FloatValue(
            ArgHelpers.evalAllArgs(args, scope).sumOf { it.numericValue }
        )

    /**
     * Division follows Double rules, so 1/0 gives Infinity and 0/0 gives NaN.
     */
    fun divide(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = evaluateNumericPair(args, scope)
        return Value.FloatValue(lhs / rhs)
    }

    /**
     * Kotlin's Double % keeps the sign of the dividend, so -7 % 3 gives -1.0.
     */
    fun remainder(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = evaluateNumericPair(args, scope)
        return Value.FloatValue(lhs % rhs)
    }

    fun product(args: Value, scope: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        if (operands.isEmpty()) {
            throw PredicateFacade.PredicateException.TypeMismatch("operator '*' requires at least 1 argument")
        }
        val head = operands.first()
        // A single operand comes back exactly as it was evaluated, with no conversion to
        // FloatValue.
        if (operands.size <= 1) {
            return head
        }
        return Value.FloatValue(
            operands.drop(1).fold(head.numericValue) { acc, v ->
                acc * v.numericValue
            }
        )
    }

    fun difference(args: Value, scope: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, scope)
        val lhs = operands.firstOrNull()?.let { it.toNumber() ?: Double.NaN } ?: Double.NaN
        return if (operands.size >= 2) {
            Value.FloatValue(lhs - (operands[1].toNumber() ?: Double.NaN))
        } else {
            // With one operand this is unary minus, so 5 gives -5.0. With no operands the result
            // is NaN.
            Value.FloatValue(-lhs)
        }
    }
}
