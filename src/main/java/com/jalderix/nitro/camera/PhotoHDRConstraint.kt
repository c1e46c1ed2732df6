/*
 * Wraps a single photoHDR flag as a value object that native code can create through fromCpp.
 * Equality and hashing depend only on that flag, so any two instances holding true are equal.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative
import java.util.Objects

@KeepForNative
@Keep
data class PhotoHDRConstraint(@KeepForNative @Keep val photoHDR: Boolean) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PhotoHDRConstraint) return false
    return Objects.deepEquals(photoHDR, other.photoHDR)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(photoHDR).contentDeepHashCode()
  }

  companion object {
    // Entry point used by native code to create instances
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(photoHDR: Boolean): PhotoHDRConstraint {
      return PhotoHDRConstraint(photoHDR)
    }
  }
}
