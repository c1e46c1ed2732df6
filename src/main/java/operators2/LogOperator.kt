/*
 * Implements log: every operand is substituted, the first operand (or undefined when there is
 * none) is written to the shared logger as a string, and that same value is returned.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.PredicateFacade
import js.coerce.Value
import js.coerce.toStringValue

/**
 * JsonLogic `log` operator.
 *
 * Evaluates the single argument, emits its string form via [PredicateFacade.logger], and
 * returns the evaluated value unchanged.
 */
object LogOperator {

    /** Evaluate `{log: [value]}`. */
    fun evaluate(args: Value, vars: EvalContext): Value {
        val v = ArgHelpers.evalAllArgs(args, vars).firstOrNull() ?: Value.UndefinedValue
        PredicateFacade.logger.info(v.toStringValue())
        return v
    }
}
