/*
 * Immutable evaluation scope holding the current value, the root value and named variables, where
 * each with-method returns a new context and leaves the original unchanged.
 */
package js.coerce

class EvalContext private constructor(
    val current: Value,
    val root: Value,
    val variables: Map<String, Value>,
) {
    constructor(root: Value) : this(current = root, root = root, variables = emptyMap())

    /**
     * Entries in names replace any existing variables that share a key.
     */
    fun withVariables(names: Map<String, Value>) = EvalContext(
        current = current,
        root = root,
        variables = variables + names,
    )

    fun withCurrent(current: Value) = EvalContext(
        current = current,
        root = root,
        variables = variables,
    )
}
