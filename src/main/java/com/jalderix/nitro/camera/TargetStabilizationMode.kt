package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/**
 * The stabilization asked for the preview. Native code reads value, so the numbers stay fixed.
 */
@KeepForNative
@Keep
enum class TargetStabilizationMode(@KeepForNative @Keep val value: Int) {
  OFF(0),
  AUTO(1),
  STANDARD(2),
  CINEMATIC(3);

  companion object
}
