package com.jalderix.nitro.camera

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class BridgeStructsTest {
  private fun sample(type: Class<*>, variant: Int): Any = when {
    type == String::class.java -> "path-$variant"
    type == Double::class.javaPrimitiveType -> 1.5 + variant
    type == Boolean::class.javaPrimitiveType -> variant == 0
    type.isEnum -> type.enumConstants[variant % type.enumConstants.size]
    else -> build(type, variant)
  }

  /** Builds a struct as native code does, through its fromCpp. */
  private fun build(type: Class<*>, variant: Int): Any {
    val fromCpp = type.declaredMethods.single { it.name == "fromCpp" }.apply { isAccessible = true }
    return fromCpp.invoke(null, *fromCpp.parameterTypes.map { sample(it, variant) }.toTypedArray())!!
  }

  @Test
  fun everyStructIsBuiltByFromCppAndComparesByValue() {
    val structs = listOf(
      PhotoFile::class.java, PhotoHDRConstraint::class.java, PhotoOutputOptions::class.java,
      PixelFormatConstraint::class.java, PreviewStabilizationModeConstraint::class.java, Size::class.java,
    )
    for (struct in structs) {
      val first = build(struct, 0)
      assertEquals(first, build(struct, 0))
      assertEquals(first.hashCode(), build(struct, 0).hashCode())
      assertNotEquals(first, build(struct, 1))
    }
    assertEquals(listOf(0, 1, 2, 3), CameraOrientation.entries.map { it.value })
    assertEquals(TargetPhotoContainerFormat.NATIVE, TargetPhotoContainerFormat.entries.first { it.value == 0 })
  }
}
