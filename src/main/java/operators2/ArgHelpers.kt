/*
 * Central routing and argument plumbing for the operators. dispatch maps an operator name to its
 * handler, and the handlers call toArgList and the evalAll and evalFirst helpers to normalise and
 * substitute their operands before computing. checkArity and toIntSafe are small guards for
 * operand counts and index conversion. The helpers use different defaults: evalFirstTwo fills gaps
 * with undefined, while evalFirst falls back to null. evalFirst also substitutes only the first
 * operand, whereas the others substitute every one.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.PredicateEvaluator
import js.coerce.PredicateFacade.PredicateException.TypeMismatch as WrongArityException
import js.coerce.Value
import operators.CustomOperators

/**
 * Shared argument-normalisation and dispatch helpers.
 */
object ArgHelpers {

    /**
     * Normalise an operands [Value] to a list of argument values.
     *
     * JsonLogic operators accept a single operand in one of two shapes:
     *  - An array  `[a, b]`  — expanded to its items
     *  - A single value `x`  — wrapped as `[x]`
     *
     * @param args The raw operand value from the `{op: <operands>}` Object entry.
     * @return A non-null list of argument [Value]s (possibly empty for an empty array).
     */
    fun toArgList(args: Value): List<Value> = when (args) {
        is Value.ArrayValue -> args.items
        else -> listOf(args)
    }

    /**
     * Assert that [arity] is one of the [allowed] counts, throwing if not.
     *
     * For a single allowed value the message is
     * `"expects N arguments"`; for two allowed values it is
     * `"expects N or M arguments"`.
     *
     * @param arity        The actual number of arguments provided.
     * @param allowed      The valid argument counts.
     * @param operatorName The JsonLogic operator name (e.g. `"and"`, `"+"`).
     * @throws WrongArityException when [arity] is not in [allowed].
     */
    fun checkArity(arity: Int, allowed: List<Int>, operatorName: String) {
        // Membership is a plain list check, so duplicate entries in allowed have no effect on the
        // outcome.
        if (arity !in allowed) {
            // With three allowed counts the join gives, for example, "expects 1 or 2 or 3
            // arguments". An empty allowed list always throws, with an empty count in the message.
            val expected = allowed.joinToString(" or ")
            // The exception carries only this message, and the operator name is quoted verbatim,
            // e.g. "operator '+' expects 2 arguments, got 3".
            throw WrongArityException("operator '$operatorName' expects $expected arguments, got $arity")
        }
    }

    /**
     * Convert a [Double] to [Int] with saturation on out-of-range input.
     *
     * Clamps to `Int.MAX_VALUE` / `Int.MIN_VALUE` and returns `0` for `NaN`.
     *
     * Used by [substr][ArrayStringOperator.substr] for its index arguments.
     *
     * @param d The double to convert.
     * @return A safe [Int] value.
     */
    fun toIntSafe(d: Double): Int = when {
        // The checks run in order, with NaN first because it fails both range comparisons and
        // would otherwise reach toInt. In range, toInt truncates toward zero, so 3.9 gives 3 and
        // -2.7 gives -2.
        d.isNaN() -> 0
        d >= Int.MAX_VALUE.toDouble() -> Int.MAX_VALUE
        // The boundaries are inclusive, so a double equal to either limit lands on it directly.
        // Values beyond them saturate: 1e10 gives Int.MAX_VALUE and -3e9 gives Int.MIN_VALUE.
        d <= Int.MIN_VALUE.toDouble() -> Int.MIN_VALUE
        else -> d.toInt()
    }

    /**
     * Dispatch a JsonLogic operator name to its implementation.
     *
     * Unknown operator names are forwarded to [CustomOperators.evaluate].
     *
     * @param op   The operator name string (e.g. `"and"`, `"+"`, `"var"`).
     * @param args The raw operands value from the Object entry.
     * @param vars The active [EvalContext] for variable resolution.
     * @return The evaluated [Value] result.
     */
    fun dispatch(op: String, args: Value, vars: EvalContext): Value = when (op) {
        "var" -> ValueLookup.variable(args, vars)
        "missing" -> ValueLookup.missing(args, vars)
        "missing_some" -> ValueLookup.missingSome(args, vars)
        "===" -> EqualityOps.identical(args, vars)
        "!==" -> EqualityOps.notIdentical(args, vars)
        "==" -> EqualityOps.equal(args, vars)
        "!=" -> EqualityOps.notEqual(args, vars)
        ">" -> ComparisonOps.greater(args, vars)
        ">=" -> ComparisonOps.greaterOrEqual(args, vars)
        "<" -> ComparisonOps.less(args, vars)
        "<=" -> ComparisonOps.lessOrEqual(args, vars)
        "!" -> LogicOps.not(args, vars)
        "!!" -> LogicOps.isTruthy(args, vars)
        "and" -> LogicOps.and(args, vars)
        "or" -> LogicOps.or(args, vars)
        "if" -> LogicOps.cond(args, vars)
        "+" -> ArithmeticOps.sum(args, vars)
        "*" -> ArithmeticOps.product(args, vars)
        "-" -> ArithmeticOps.difference(args, vars)
        "/" -> ArithmeticOps.divide(args, vars)
        "%" -> ArithmeticOps.remainder(args, vars)
        "max" -> MinMaxOperator.evalMax(args, vars)
        "min" -> MinMaxOperator.evalMin(args, vars)
        "log" -> LogOperator.evaluate(args, vars)
        "in" -> ArrayStringOperator.contains(args, vars)
        "cat" -> ArrayStringOperator.concat(args, vars)
        "substr" -> ArrayStringOperator.substr(args, vars)
        "merge" -> ArrayStringOperator.merge(args, vars)
        "map" -> ListOps.map(args, vars)
        "filter" -> ListOps.filter(args, vars)
        "reduce" -> ListOps.fold(args, vars)
        "all" -> ListOps.all(args, vars)
        "none" -> ListOps.none(args, vars)
        "some" -> ListOps.any(args, vars)
        else -> CustomOperators.evaluate(op, args, vars)
    }

    // --- Shared arg-evaluation helpers ---

    /**
     * Normalise [args] to a list then substitute every element against [vars].
     */
    fun evalAllArgs(args: Value, vars: EvalContext): List<Value> =
        toArgList(args).map { PredicateEvaluator.substitute(it, vars) }

    /**
     * Substitute all elements of [args] and return the first two.
     * Returns a [Pair] of `(first, second)`, each defaulting to
     * [Value.UndefinedValue] when absent.
     */
    fun evalFirstTwo(args: Value, vars: EvalContext): Pair<Value, Value> {
        // Every operand is substituted, not just the first two, so extra operands are still
        // evaluated. The list is then read by index, with undefined filling a missing first or
        // second slot; for example, a single operand x yields (x, undefined).
        val list = evalAllArgs(args, vars)
        return (list.firstOrNull() ?: Value.UndefinedValue) to (if (list.size >= 2) list[1] else Value.UndefinedValue)
    }

    /**
     * Normalise [args] to a list and return the first element substituted, defaulting to
     * [Value.NullValue] when the list is empty.
     */
    fun evalFirst(args: Value, vars: EvalContext): Value =
        PredicateEvaluator.substitute(toArgList(args).firstOrNull() ?: Value.NullValue, vars)
}
