package annotations

/** Marks what native code reaches by name (classes, fields, fromCpp): shrinkers must keep it. */
@Retention(AnnotationRetention.BINARY)
@Target(
  AnnotationTarget.CLASS, AnnotationTarget.FIELD, AnnotationTarget.FUNCTION,
  AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CONSTRUCTOR,
)
annotation class KeepForNative
