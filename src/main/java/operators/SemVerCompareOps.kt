package operators

import js.coerce.EvalContext
import js.coerce.Value
import operators2.ArgHelpers

/**
 * `rc.semverCompare` — three-way comparison (-1/0/1) of two semantic version
 * strings; see [SemVer] for the ordering rules. Malformed versions throw.
 */
internal object SemVerCompareOps {

    fun compare(args: Value, vars: EvalContext): Value {
        // Both arguments are evaluated before the arity check.
        val argList = ArgHelpers.evalAllArgs(args, vars)
        ArgHelpers.checkArity(argList.size, listOf(2), "rc.semverCompare")
        val left = SemVer.parse(argList[0])
        val right = SemVer.parse(argList[1])
        // compareTo only returns -1, 0 or 1. For example, "1.2.0" vs "1.10.0" gives -1.
        return Value.IntValue(left.compareTo(right).toLong())
    }
}
