/*
 * Logical operators that evaluate their arguments only as they are needed. and and or return the
 * operand value that decided the result rather than a boolean, stopping at the first falsy or
 * truthy operand respectively. cond walks condition/value pairs, and not and isTruthy look only at
 * the first argument.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.PredicateEvaluator
import js.coerce.Value

object LogicOps {

    fun and(args: Value, scope: EvalContext): Value {
        // With no operands, this returns UndefinedValue.
        var result: Value = Value.UndefinedValue
        for (operand in ArgHelpers.toArgList(args)) {
            result = PredicateEvaluator.substitute(operand, scope)
            if (!result.isTruthy()) {
                break
            }
        }
        return result
    }

    fun cond(args: Value, scope: EvalContext): Value {
        val argItems = ArgHelpers.toArgList(args)
        var index = 0
        // Pairs are tested in order. For the arguments (c1, v1, c2, v2, d), d is evaluated only
        // when both c1 and c2 are falsy. An even argument count with no truthy condition gives
        // NullValue.
        while (index + 1 < argItems.size) {
            if (PredicateEvaluator.substitute(argItems[index], scope).isTruthy()) {
                return PredicateEvaluator.substitute(argItems[index + 1], scope)
            }
            index += 2
        }
        if (index < argItems.size) {
            return PredicateEvaluator.substitute(argItems[index], scope)
        }
        return Value.NullValue
    }

    fun not(args: Value, scope: EvalContext): Value =
        Value.BoolValue(!ArgHelpers.evalFirst(args, scope).isTruthy())

    fun isTruthy(args: Value, scope: EvalContext): Value =
        Value.BoolValue(ArgHelpers.evalFirst(args, scope).isTruthy())

    fun or(args: Value, scope: EvalContext): Value {
        // With no operands, this returns UndefinedValue.
        var result: Value = Value.UndefinedValue
        for (operand in ArgHelpers.toArgList(args)) {
            result = PredicateEvaluator.substitute(operand, scope)
            if (result.isTruthy()) {
                break
            }
        }
        return result
    }
}
