package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/** A width and a height, as native code passes them. */
@KeepForNative
@Keep
data class Size(
  @KeepForNative @Keep val width: Double,
  @KeepForNative @Keep val height: Double,
) {
  companion object {
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(width: Double, height: Double): Size = Size(width, height)
  }
}
