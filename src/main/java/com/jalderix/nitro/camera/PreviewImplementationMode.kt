/*
 * Names two preview modes, each with an explicit Int value starting at 0.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

@KeepForNative
@Keep
enum class PreviewImplementationMode(@KeepForNative @Keep val value: Int) {
  PERFORMANCE(0),
  COMPATIBLE(1);

  companion object
}
