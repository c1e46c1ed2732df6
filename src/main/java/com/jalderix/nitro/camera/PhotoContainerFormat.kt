package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/**
 * The file format a photo was written in. Native code reads value, so the numbers stay fixed.
 */
@KeepForNative
@Keep
enum class PhotoContainerFormat(@KeepForNative @Keep val value: Int) {
  JPEG(0),
  HEIC(1),
  DNG(2);

  companion object
}
