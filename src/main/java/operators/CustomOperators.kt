/*
 * Maps each custom operator name to the helper that evaluates it, passing the arguments and the
 * evaluation context through unchanged.
 */
package operators

import js.coerce.EvalContext
import js.coerce.PredicateFacade.PredicateException
import js.coerce.Value

/**
 * Routes the `rc.*` operators that [operators2.ArgHelpers.dispatch] does not know.
 */
object CustomOperators {

    /**
     * Names match exactly and case-sensitively, so any other name, such as "rc.Let", throws
     * UnsupportedOperator instead of returning a value.
     */
    fun evaluate(op: String, args: Value, vars: EvalContext): Value = when (op) {
        "rc.let" -> LetOps.let(args, vars)
        "rc.entries" -> EntryOps.entries(args, vars)
        "rc.fromEntries" -> EntryOps.fromEntries(args, vars)
        "rc.rootVar" -> RootVarOps.rootVar(args, vars)
        "rc.semverCompare" -> SemVerCompareOps.compare(args, vars)
        "rc.lower" -> StringCaseOps.lower(args, vars)
        "rc.upper" -> StringCaseOps.upper(args, vars)
        else -> throw PredicateException.UnsupportedOperator(op)
    }
}
