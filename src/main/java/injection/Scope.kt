package injection

/** A dependency scope: [get] gives the instance it holds. */
fun interface Scope {
    fun get(): Any?
}
