package operators

import js.coerce.EvalContext
import js.coerce.PredicateFacade.PredicateException.TypeMismatch as TypeMismatchException
import js.coerce.Value
import js.coerce.Value.ArrayValue
import js.coerce.Value.NullValue
import js.coerce.Value.ObjectValue
import js.coerce.Value.StringValue
import js.coerce.toStringValue
import operators2.ArgHelpers

/**
 * `rc.entries` / `rc.fromEntries` — turns an object or array into a list of
 * `[key, value]` pairs, and a list of such pairs back into an object.
 *
 * Object entries are emitted in sorted key order; array entries use the
 * element's index (as a string) as key. `fromEntries` inserts in array
 * order.
 */
internal object EntryOps {

    fun entries(args: Value, vars: EvalContext): Value {
        val arg = ArgHelpers.evalFirst(args, vars)
        return when (arg) {
            is ObjectValue -> {
                // Keys are sorted so the entry order does not depend on the map's iteration order.
                val keys = arg.entries.keys.sorted()
                val entryPairs = keys.map { key ->
                    val pair = listOf(StringValue(key), arg.entries[key] ?: NullValue)
                    ArrayValue(pair)
                }
                ArrayValue(entryPairs)
            }
            is ArrayValue -> {
                // Keys are indices as strings, so ["a","b"] gives [["0","a"],["1","b"]].
                val entryPairs = arg.items.mapIndexed { index, value ->
                    ArrayValue(listOf(StringValue(index.toString()), value))
                }
                ArrayValue(entryPairs)
            }
            else -> throw TypeMismatchException("operator 'rc.entries' expected object or array, got $arg")
        }
    }

    fun fromEntries(args: Value, vars: EvalContext): Value {
        val arg = ArgHelpers.evalFirst(args, vars)
        if (arg !is ArrayValue) {
            throw TypeMismatchException("operator 'rc.fromEntries' expected array, got $arg")
        }
        // Keeps entries in array order. A repeated key overwrites the earlier value but keeps the
        // earlier key's position.
        val entries = LinkedHashMap<String, Value>()
        for (entry in arg.items) {
            if (entry !is ArrayValue || entry.items.size != 2) {
                throw TypeMismatchException(
                    "operator 'rc.fromEntries' expected a two-element [key, value] entry, got $entry"
                )
            }
            // Non-string keys are coerced with toStringValue, so different keys that coerce to the
            // same string collide.
            entries[entry.items[0].toStringValue()] = entry.items[1]
        }
        return ObjectValue(entries)
    }
}
