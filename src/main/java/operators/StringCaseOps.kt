package operators

import js.coerce.EvalContext
import js.coerce.PredicateFacade.PredicateException.TypeMismatch as TypeMismatchException
import js.coerce.Value
import operators2.ArgHelpers
import java.util.Locale

/**
 * `rc.lower` / `rc.upper` — letter-case conversion.
 *
 * Uses [Locale.ROOT] so the result does not depend on the JVM's default
 * locale (under a Turkish default locale, `"I".lowercase()` would give a
 * dotless `"ı"` instead of `"i"`).
 */
internal object StringCaseOps {

    /**
     * Evaluates the single argument and rejects anything but a string; name only labels the error.
     */
    private fun evalString(args: Value, vars: EvalContext, name: String): String {
        val arg = ArgHelpers.evalFirst(args, vars)
        if (arg !is Value.StringValue) {
            throw TypeMismatchException("operator '$name' expected string, got $arg")
        }
        return arg.value
    }

    fun lower(args: Value, vars: EvalContext): Value {
        val value = evalString(args, vars, "rc.lower")
        return Value.StringValue(value.lowercase(Locale.ROOT))
    }

    fun upper(args: Value, vars: EvalContext): Value {
        val value = evalString(args, vars, "rc.upper")
        // Under Locale.ROOT, upper-casing can lengthen a string: "ß" becomes "SS".
        return Value.StringValue(value.uppercase(Locale.ROOT))
    }
}
