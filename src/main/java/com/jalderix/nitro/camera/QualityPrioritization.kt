package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

/**
 * Numbers run from SPEED 0 to QUALITY 2 and cross to native code as value; keep them fixed.
 */
@KeepForNative
@Keep
/** Specifies the quality prioritization of a [PhotoOutput]'s photos */
enum class QualityPrioritization(@KeepForNative @Keep val value: Int) {
  SPEED(0),
  BALANCED(1),
  QUALITY(2);

  companion object
}
