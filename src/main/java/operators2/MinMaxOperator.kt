/*
 * Implements max and min by evaluating every operand, converting each to a number and folding them
 * pairwise from an infinite seed. Both share foldNumbers and differ only in the seed and the Math
 * function passed in. Operands are substituted against the context before any comparison.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.Value

/**
 * The `max` and `min` operators.
 *
 * Both accept any number of arguments and fold them with NaN propagation:
 *   - [evalMax] starts from `Double.NEGATIVE_INFINITY`, returning NaN when any
 *     arg is NaN.
 *   - [evalMin] starts from `Double.POSITIVE_INFINITY`, propagating NaN the same way.
 */
object MinMaxOperator {

    /** Evaluate `{max: [arg1, arg2, ...]}`. */
    fun evalMax(args: Value, vars: EvalContext): Value =
        MinMaxOperator.foldNumbers(args, vars, Double.NEGATIVE_INFINITY, Math::max)

    /** Evaluate `{min: [arg1, arg2, ...]}`. */
    fun evalMin(args: Value, vars: EvalContext): Value =
        MinMaxOperator.foldNumbers(args, vars, Double.POSITIVE_INFINITY, Math::min)

    /**
     * Fold all evaluated args into a single [Value.FloatValue] using [op] with
     * NaN propagation. The result is NaN when any arg converts to NaN or to no number.
     */
    private fun foldNumbers(
        args: Value,
        vars: EvalContext,
        start: Double,
        op: (Double, Double) -> Double,
    ): Value {
        var acc = start
        // An empty operand list leaves acc at the seed, so {max: []} yields negative infinity and
        // {min: []} yields positive infinity.
        for (item in ArgHelpers.evalAllArgs(args, vars)) {
            val n = item.toNumber() ?: Double.NaN
            acc = if (acc.isNaN() || n.isNaN()) Double.NaN else op(acc, n)
        }
        return Value.FloatValue(acc)
    }
}
