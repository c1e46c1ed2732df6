package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/**
 * The way up of a picture, as native code numbers it. Native code reads value, so the numbers stay fixed.
 */
@KeepForNative
@Keep
enum class CameraOrientation(@KeepForNative @Keep val value: Int) {
  UP(0),
  RIGHT(1),
  DOWN(2),
  LEFT(3);

  companion object
}
