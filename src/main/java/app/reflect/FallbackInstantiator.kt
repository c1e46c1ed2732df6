package app.reflect

/**
 * Makes instances of a class without running any of its constructors, for classes that have no
 * constructor [InstanceFactory] can call: the fields keep their zero values.
 */
class FallbackInstantiator private constructor(private val clazz: Class<*>) {
  fun newInstance(): Any? = allocateInstance.invoke(unsafe, clazz)

  companion object {
    private val unsafeClass = Class.forName("sun.misc.Unsafe")
    private val unsafe: Any = unsafeClass.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)!!
    private val allocateInstance = unsafeClass.getMethod("allocateInstance", Class::class.java)

    fun forClass(clazz: Class<*>) = FallbackInstantiator(clazz)
  }
}
