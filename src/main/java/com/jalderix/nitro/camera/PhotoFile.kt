/*
 * Holds the description of one captured photo as an immutable value, built by Kotlin code through
 * the constructor or by native code through the static fromCpp factory. Equality and hashing are
 * overridden to cover all eight properties in declaration order, so two instances with the same
 * file, size, orientation, flags, timestamp and format work interchangeably as map keys.
 */
package com.jalderix.nitro.camera

import androidx.annotation.Keep
import annotations.KeepForNative
import java.util.Objects

@KeepForNative
@Keep
data class PhotoFile(
  @KeepForNative
  @Keep
  val filePath: String,
  @KeepForNative
  @Keep
  val width: Double,
  @KeepForNative
  @Keep
  val height: Double,
  @KeepForNative
  @Keep
  val orientation: CameraOrientation,
  @KeepForNative
  @Keep
  val isMirrored: Boolean,
  @KeepForNative
  @Keep
  val timestamp: Double,
  @KeepForNative
  @Keep
  val isRawPhoto: Boolean,
  @KeepForNative
  @Keep
  val containerFormat: PhotoContainerFormat
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PhotoFile) return false
    // Boxed Doubles compare with Double.equals, so NaN equals NaN but 0.0 and -0.0 differ for
    // width, height and timestamp.
    return Objects.deepEquals(filePath, other.filePath) &&
      Objects.deepEquals(width, other.width) &&
      Objects.deepEquals(height, other.height) &&
      Objects.deepEquals(orientation, other.orientation) &&
      Objects.deepEquals(isMirrored, other.isMirrored) &&
      Objects.deepEquals(timestamp, other.timestamp) &&
      Objects.deepEquals(isRawPhoto, other.isRawPhoto) &&
      Objects.deepEquals(containerFormat, other.containerFormat)
  }

  override fun hashCode(): Int {
    // Hashes the same eight properties that equals compares, so equal objects always produce equal
    // hashes.
    return arrayOf<Any?>(
      filePath,
      width,
      height,
      orientation,
      isMirrored,
      timestamp,
      isRawPhoto,
      containerFormat
    ).contentDeepHashCode()
  }

  companion object {
    // Entry point used by native code to create instances
    @KeepForNative
    @Keep
    @JvmStatic
    private fun fromCpp(
      filePath: String,
      width: Double,
      height: Double,
      orientation: CameraOrientation,
      isMirrored: Boolean,
      timestamp: Double,
      isRawPhoto: Boolean,
      containerFormat: PhotoContainerFormat
    ): PhotoFile {
      return PhotoFile(
        filePath,
        width,
        height,
        orientation,
        isMirrored,
        timestamp,
        isRawPhoto,
        containerFormat
      )
    }
  }
}
