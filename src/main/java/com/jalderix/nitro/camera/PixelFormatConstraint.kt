/*
 * Wraps one PixelFormat as a value object that native code creates through fromCpp. Enum entries
 * are singletons, so equality reduces to comparing the entry, and the hash comes from that entry's
 * identity hash inside a one-element array.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative
import java.util.Objects

@KeepForNative
@Keep
data class PixelFormatConstraint(@KeepForNative @Keep val pixelFormat: PixelFormat) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PixelFormatConstraint) return false
    return Objects.deepEquals(pixelFormat, other.pixelFormat)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(pixelFormat).contentDeepHashCode()
  }

  companion object {
    // Entry point used by native code to create instances
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(pixelFormat: PixelFormat): PixelFormatConstraint {
      return PixelFormatConstraint(pixelFormat)
    }
  }
}
