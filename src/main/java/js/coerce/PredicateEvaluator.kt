/*
 * Evaluates a parsed predicate tree against a variable map and reduces the result to a boolean.
 * evaluate wraps the variables in an ObjectValue that becomes the root and current value of a
 * fresh EvalContext. substitute then walks the tree: scalars and strings come back unchanged,
 * arrays are rebuilt element by element, and single-key objects are handed to ArgHelpers.dispatch
 * as operator calls.
 */
package js.coerce

import js.coerce.PredicateFacade.PredicateException
import operators2.ArgHelpers

object PredicateEvaluator {

    @Throws(
        PredicateException.TypeMismatch::class,
        PredicateException.UnresolvedVariable::class,
        PredicateException.UnsupportedOperator::class,
    )
    fun evaluate(predicate: Value, variables: Map<String, Value>): Boolean {
        val ctx = EvalContext(Value.ObjectValue(variables))
        val folded = substitute(predicate, ctx)
        return folded.isTruthy()
    }

    @Throws(
        PredicateException.TypeMismatch::class,
        PredicateException.UnresolvedVariable::class,
        PredicateException.UnsupportedOperator::class,
    )
    fun substitute(predicate: Value, vars: EvalContext): Value {
        when (predicate) {
            is Value.NullValue,
            is Value.UndefinedValue,
            is Value.BoolValue,
            is Value.IntValue,
            is Value.FloatValue -> return predicate

            is Value.StringValue -> return predicate

            is Value.ArrayValue -> {
                return Value.ArrayValue(predicate.items.map { substitute(it, vars) })
            }

            is Value.ObjectValue -> {
                // A single-entry object is an operator application: { "op": operands }
                if (predicate.entries.size == 1) {
                    val (op, operands) = predicate.entries.entries.first()
                    // The operands are passed without prior substitution, together with the
                    // context, and whatever dispatch returns becomes the result.
                    return ArgHelpers.dispatch(op, operands, vars)
                }
                // Objects with zero or several keys are returned as they are, without substituting
                // their values.
                return predicate
            }
        }
    }
}
