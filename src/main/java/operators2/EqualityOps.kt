/*
 * Equality operators that evaluate the first two arguments and wrap the result of looseEquals or
 * strictEquals in a BoolValue. Each negated form is the logical inverse of its positive form.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.Value
import js.coerce.looseEquals
import js.coerce.strictEquals

object EqualityOps {
    fun equal(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = ArgHelpers.evalFirstTwo(args, scope)
        return Value.BoolValue(looseEquals(lhs, rhs))
    }

    fun notEqual(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = ArgHelpers.evalFirstTwo(args, scope)
        return Value.BoolValue(!looseEquals(lhs, rhs))
    }

    fun identical(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = ArgHelpers.evalFirstTwo(args, scope)
        return Value.BoolValue(strictEquals(lhs, rhs))
    }

    fun notIdentical(args: Value, scope: EvalContext): Value {
        val (lhs, rhs) = ArgHelpers.evalFirstTwo(args, scope)
        return Value.BoolValue(!strictEquals(lhs, rhs))
    }
}
