/*
 * Names two preview resize modes: COVER is 0 and CONTAIN is 1.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative

@KeepForNative
@Keep
enum class PreviewResizeMode(@KeepForNative @Keep val value: Int) {
  COVER(0),
  CONTAIN(1);

  companion object
}
