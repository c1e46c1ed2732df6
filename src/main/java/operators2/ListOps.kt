/*
 * List operators that resolve their first argument to an array in the current scope. The second
 * argument is kept unevaluated and run once per item, with that item as the current value. all,
 * none and any reduce the per-item truthiness to a boolean; filter keeps the items whose result is
 * truthy; map collects the results; fold threads an accumulator through the items. When the first
 * argument does not resolve to an array, each operator returns a fixed fallback instead of
 * failing.
 */
package operators2

import js.coerce.EvalContext
import js.coerce.PredicateEvaluator
import js.coerce.Value

object ListOps {

    /**
     * The predicate is returned unsubstituted so that it can be evaluated separately against each
     * item. A missing predicate becomes UndefinedValue and a missing list selector becomes
     * NullValue.
     */
    private fun prepareListArgs(args: Value, scope: EvalContext): Pair<List<Value>?, Value> {
        val argItems = ArgHelpers.toArgList(args)
        val listSelector = argItems.getOrNull(0) ?: Value.NullValue
        val predicate = argItems.getOrNull(1) ?: Value.UndefinedValue
        val resolved = PredicateEvaluator.substitute(listSelector, scope) as? Value.ArrayValue
        return Pair(resolved?.items, predicate)
    }

    fun all(args: Value, scope: EvalContext): Value {
        val (items, predicate) = prepareListArgs(args, scope)
        // An empty or non-array list gives false here, unlike Kotlin's all, which is true for an
        // empty list.
        return Value.BoolValue(items?.isNotEmpty() == true && items.all { item ->
            val itemCtx = scope.withCurrent(item)
            PredicateEvaluator.substitute(predicate, itemCtx).isTruthy()
        })
    }

    fun filter(args: Value, scope: EvalContext): Value {
        val (items, predicate) = prepareListArgs(args, scope)
        return Value.ArrayValue(items?.filter { item ->
            val itemCtx = scope.withCurrent(item)
            PredicateEvaluator.substitute(predicate, itemCtx).isTruthy()
        } ?: emptyList())
    }

    fun map(args: Value, scope: EvalContext): Value {
        val (items, mapper) = prepareListArgs(args, scope)
        return Value.ArrayValue(items?.map { item ->
            val itemCtx = scope.withCurrent(item)
            PredicateEvaluator.substitute(mapper, itemCtx)
        } ?: emptyList())
    }

    fun none(args: Value, scope: EvalContext): Value {
        val (items, predicate) = prepareListArgs(args, scope)
        // A non-array list gives true for none and false for any. filter and map give an
        // empty array.
        return Value.BoolValue(items?.none { item ->
            val itemCtx = scope.withCurrent(item)
            PredicateEvaluator.substitute(predicate, itemCtx).isTruthy()
        } ?: true)
    }

    fun fold(args: Value, scope: EvalContext): Value {
        val argItems = ArgHelpers.toArgList(args)
        val listSelector = argItems.getOrNull(0) ?: Value.NullValue
        val reducer = argItems.getOrNull(1) ?: Value.UndefinedValue
        val resolved = PredicateEvaluator.substitute(listSelector, scope) as? Value.ArrayValue
        // The initial accumulator is evaluated in the outer scope. Without a third argument it
        // starts as NullValue, which is also the result for an empty or non-array list.
        var acc = argItems.getOrNull(2)?.let { PredicateEvaluator.substitute(it, scope) } ?: Value.NullValue

        resolved?.items?.forEach { item ->
            val ctx = scope.withCurrent(Value.ObjectValue(mapOf("current" to item, "accumulator" to acc)))
            acc = PredicateEvaluator.substitute(reducer, ctx)
        }
        return acc
    }

    fun any(args: Value, scope: EvalContext): Value {
        val (items, predicate) = prepareListArgs(args, scope)
        return Value.BoolValue(items?.any { item ->
            val itemCtx = scope.withCurrent(item)
            // Evaluation stops at the first item whose predicate result is truthy.
            PredicateEvaluator.substitute(predicate, itemCtx).isTruthy()
        } ?: false)
    }
}
