package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/**
 * The file format asked for a photo; NATIVE lets the camera choose. Native code reads value, so the numbers stay fixed.
 */
@KeepForNative
@Keep
enum class TargetPhotoContainerFormat(@KeepForNative @Keep val value: Int) {
  NATIVE(0),
  JPEG(1),
  HEIC(2),
  DNG(3);

  companion object
}
