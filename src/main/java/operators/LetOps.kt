package operators

import js.coerce.EvalContext
import js.coerce.PredicateEvaluator
import js.coerce.PredicateFacade.PredicateException.TypeMismatch as TypeMismatchException
import js.coerce.Value
import js.coerce.Value.NullValue
import js.coerce.Value.ObjectValue
import operators2.ArgHelpers

/**
 * `rc.let(bindings, body)` — local bindings.
 *
 * Takes exactly two arguments: an object whose fields are binding
 * expressions, and a body. Each binding is evaluated against the caller's
 * variables; the body is then evaluated against the caller's variables
 * extended with the resulting bindings.
 */
internal object LetOps {

    fun let(args: Value, vars: EvalContext): Value {
        val argList = ArgHelpers.toArgList(args)
        ArgHelpers.checkArity(argList.size, listOf(2), "rc.let")
        val bindings = argList[0]
        val target = argList[1]

        // The arguments are taken unevaluated; the binding expressions are
        // evaluated one by one below.
        if (bindings !is ObjectValue) {
            throw TypeMismatchException("operator 'rc.let' expected an object of bindings, got $bindings")
        }
        // Every binding is evaluated against the caller's variables, so one binding cannot refer
        // to another from the same block.
        val boundValues = evalBindings(bindings, vars)

        // The body sees the caller's variables plus this block's bindings.
        val bodyVars = vars.withVariables(boundValues)
        return PredicateEvaluator.substitute(target, bodyVars)
    }

    /**
     * Evaluates every binding expression against [ctx], in sorted key order.
     * Binding names must be non-empty and must not contain '.'.
     */
    private fun evalBindings(bindings: ObjectValue, ctx: EvalContext): Map<String, Value> {
        val boundValues = mutableMapOf<String, Value>()
        // Sorted keys make the evaluation order, and so any error raised, independent of map
        // order.
        for (key in bindings.entries.keys.sorted()) {
            if (key.isEmpty() || key.contains(".")) {
                throw TypeMismatchException(
                    "operator 'rc.let' expected a binding name that is non-empty and free of '.', got '$key'"
                )
            }
            val bindingExpr = bindings.entries[key] ?: NullValue
            // Uses ctx, not boundValues, so earlier bindings are not visible here.
            boundValues[key] = PredicateEvaluator.substitute(bindingExpr, ctx)
        }
        return boundValues
    }
}
