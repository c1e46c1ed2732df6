/*
 * Bundles the settings for producing a photo: target resolution, container format, quality,
 * quality prioritization and an optional preview image size. Native code creates instances through
 * fromCpp, which passes its arguments to the constructor in the same order.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative
import java.util.Objects

@KeepForNative
@Keep
data class PhotoOutputOptions(
  @KeepForNative @Keep val targetResolution: Size,
  @KeepForNative @Keep val containerFormat: TargetPhotoContainerFormat,
  @KeepForNative @Keep val quality: Double,
  @KeepForNative @Keep val qualityPrioritization: QualityPrioritization,
  @KeepForNative @Keep val previewImageTargetSize: Size?
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PhotoOutputOptions) return false
    // Size equality comes from Size's own equals. previewImageTargetSize may be null: two nulls
    // count as equal, while null against a set size does not.
    return Objects.deepEquals(targetResolution, other.targetResolution) &&
      Objects.deepEquals(containerFormat, other.containerFormat) &&
      Objects.deepEquals(quality, other.quality) &&
      Objects.deepEquals(qualityPrioritization, other.qualityPrioritization) &&
      Objects.deepEquals(previewImageTargetSize, other.previewImageTargetSize)
  }

  override fun hashCode(): Int {
    // Hashes exactly the fields that equals compares. A null preview size contributes 0 to the
    // result.
    return arrayOf<Any?>(
      targetResolution,
      containerFormat,
      quality,
      qualityPrioritization,
      previewImageTargetSize
    ).contentDeepHashCode()
  }

  companion object {
    // Entry point used by native code to create instances
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(
      targetResolution: Size,
      containerFormat: TargetPhotoContainerFormat,
      quality: Double,
      qualityPrioritization: QualityPrioritization,
      previewImageTargetSize: Size?
    ): PhotoOutputOptions {
      return PhotoOutputOptions(
        targetResolution,
        containerFormat,
        quality,
        qualityPrioritization,
        previewImageTargetSize
      )
    }
  }
}
