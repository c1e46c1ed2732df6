package operators2

import js.coerce.EvalContext
import js.coerce.PredicateFacade.PredicateException
import js.coerce.Value
import js.coerce.toStringValue

/**
 * Variable access: `var`, `missing` and `missing_some`. A path is dot-separated, numeric
 * segments index arrays, and "" names the whole value. rc.let bindings are looked up before the
 * current value.
 */
object ValueLookup {

    /** Resolves [path] inside [data]; null when a segment is absent. */
    fun lookup(data: Value, name: String): Value? {
        if (name.isEmpty()) return data
        var value: Value = data
        for (segment in name.split(".")) {
            value = when (value) {
                is Value.ObjectValue -> value.entries[segment]
                is Value.ArrayValue -> segment.toIntOrNull()?.let { value.items.getOrNull(it) }
                else -> null
            } ?: return null
        }
        return value
    }

    /**
     * Evaluates the name operand and an optional default, then resolves the name through
     * [lookup]. A miss gives the default, or UnresolvedVariable when there is none.
     */
    fun lookupArg(args: Value, lookup: (String) -> Value?, ctx: EvalContext, opName: String): Value {
        val operands = ArgHelpers.evalAllArgs(args, ctx)
        val name = pathOf(operands.getOrElse(0) { Value.NullValue }, opName)
        return lookup(name)
            ?: operands.getOrNull(1)
            ?: throw PredicateException.UnresolvedVariable(name)
    }

    fun variable(args: Value, ctx: EvalContext): Value =
        lookupArg(args, { name -> resolve(name, ctx) }, ctx, "var")

    /** The keys, given as operands or as one array operand, that do not resolve. */
    fun missing(args: Value, ctx: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, ctx)
        val keys = (operands.firstOrNull() as? Value.ArrayValue)?.items ?: operands
        return Value.ArrayValue(keys.filter { resolve(pathOf(it, "missing"), ctx) == null })
    }

    /** `[min, [keys]]`: an empty array when at least min keys resolve, else the missing keys. */
    fun missingSome(args: Value, ctx: EvalContext): Value {
        val operands = ArgHelpers.evalAllArgs(args, ctx)
        val needed = operands.getOrElse(0) { Value.NullValue }.toNumber() ?: 0.0
        val keys = operands.getOrNull(1) as? Value.ArrayValue
            ?: throw PredicateException.TypeMismatch("operator 'missing_some' expected an array of keys")
        val absent = missing(keys, ctx) as Value.ArrayValue
        return if (keys.items.size - absent.items.size >= needed) Value.ArrayValue(emptyList()) else absent
    }

    private fun resolve(path: String, ctx: EvalContext): Value? {
        val head = path.substringBefore('.')
        val bound = ctx.variables[head] ?: return lookup(ctx.current, path)
        return if (head == path) bound else lookup(bound, path.substringAfter('.'))
    }

    private fun pathOf(name: Value, opName: String): String = when (name) {
        is Value.NullValue -> ""
        is Value.StringValue, is Value.IntValue, is Value.FloatValue -> name.toStringValue()
        else -> throw PredicateException.TypeMismatch("operator '$opName' expected a name, got $name")
    }
}
