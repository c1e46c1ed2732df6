package classes

/** A class named by its package and its name inside it (Outer.Inner for a nested class). */
class ClassIdentity(val packageName: QualifiedName, val relativeName: QualifiedName)

/** A dotted name; the root package has the empty name. */
class QualifiedName(private val name: String) {
  fun asString(): String = name

  fun isRoot(): Boolean = name.isEmpty()

  override fun toString(): String = name
}
