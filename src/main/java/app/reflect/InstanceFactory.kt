package app.reflect

import java.lang.reflect.Constructor
import kotlin.reflect.KClass
import kotlin.reflect.KFunction

class InstanceFactory {

  fun factoryFor(clazz: KClass<*>): ObjectFactory {
    // Tries a zero-argument Java constructor, then a Kotlin constructor with only optional
    // parameters, then FallbackInstantiator, which always gives a factory.
    return createConstructorFactory(clazz.java)
      ?: findNoArgFactory(clazz)
      ?: createKotlinFactory(clazz.java)
  }

  private fun createConstructorFactory(c: Class<*>): ObjectFactory? =
    try {
      val ctor = c.getDeclaredConstructor()
      // Lets private constructors be called.
      if (!ctor.isAccessible) {
        ctor.isAccessible = true
      }
      // Returns the factory only if a zero-arg constructor exists
      ObjectFactory { invokeConstructor(ctor) }
    } catch (_: NoSuchMethodException) {
      null
    }

  private fun invokeConstructor(ctor: Constructor<*>): Any? =
    ctor.newInstance()

  private fun findNoArgFactory(clazz: KClass<*>): ObjectFactory? {
    // Uses the only constructor whose parameters are all optional, if there is exactly one
    val ctor = clazz.constructors.singleOrNull { ctor ->
      ctor.parameters.all { it.isOptional }
    } ?: return null
    return ObjectFactory { callWithDefaults(ctor) }
  }

  private fun callWithDefaults(ctor: KFunction<*>): Any? =
    // Callers only create this factory when every constructor parameter has a default value.
    ctor.callBy(emptyMap())

  private fun createKotlinFactory(c: Class<*>): ObjectFactory {
    val instantiator = FallbackInstantiator.forClass(c)
    return ObjectFactory { callObjectInstance(instantiator) }
  }

  private fun callObjectInstance(instantiator: FallbackInstantiator): Any? = instantiator.newInstance()
}
