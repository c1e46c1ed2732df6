// Stand-in for expo-modules-core (expo.modules.kotlin.records): a JS object passed to a function
// is converted to a Record subclass by its @Field properties (see types/AnyType.kt).
package expo.modules.kotlin.records

interface Record

/** Marks a Record property that takes the JS object's entry of that name, or of [key]. */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field(val key: String = "")
