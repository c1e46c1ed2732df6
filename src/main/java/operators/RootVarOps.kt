package operators

import js.coerce.EvalContext
import js.coerce.Value
import operators2.ValueLookup

/**
 * `rc.rootVar` — resolves a single bare name against the evaluation
 * context's root value ([EvalContext.root]).
 */
internal object RootVarOps {

    /** Looks [name] up in the root value of [ctx]. */
    private fun lookupRootVar(ctx: EvalContext, name: String): Value? {
        val data = ctx.root
        return ValueLookup.lookup(data, name)
    }

    fun rootVar(args: Value, vars: EvalContext): Value {
        // The lambda sends the lookup to ctx.root only.
        return ValueLookup.lookupArg(args, { name -> lookupRootVar(vars, name) }, vars, "rc.rootVar")
    }
}
