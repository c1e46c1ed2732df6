package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative
import java.util.Objects

@KeepForNative
@Keep
/** Specifies the preview stabilization mode to apply. */
data class PreviewStabilizationModeConstraint(
  /** The preview stabilization mode to apply. */
  @KeepForNative @Keep val previewStabilizationMode: TargetStabilizationMode
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PreviewStabilizationModeConstraint) return false
    // Single-field equality, consistent with hashCode, which hashes only previewStabilizationMode.
    return Objects.deepEquals(previewStabilizationMode, other.previewStabilizationMode)
  }

  override fun hashCode(): Int {
    return arrayOf<Any?>(previewStabilizationMode).contentDeepHashCode()
  }

  companion object {
    // Entry point used by native code to create instances
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(
      previewStabilizationMode: TargetStabilizationMode
    ): PreviewStabilizationModeConstraint {
      return PreviewStabilizationModeConstraint(previewStabilizationMode)
    }
  }
}
