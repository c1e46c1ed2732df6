package app.callrecorder

/**
 * Decodes little-endian samples from [bytes] into [out] and returns how many
 * were written. Float formats hold 4 bytes per sample; [SampleFormat.FLOAT_UNIT]
 * is scaled to the 16-bit range. For [SampleFormat.INT16] only the first channel
 * of each frame is read.
 */
internal fun decodeSamples(
  bytes: ByteArray,
  length: Int,
  maxFrames: Int,
  format: SampleFormat,
  out: FloatArray,
  channels: Int,
): Int = when (format) {
  SampleFormat.FLOAT_S16,
  SampleFormat.FLOAT_UNIT -> {
    // Float formats read consecutive 4-byte samples with no channel stride. The count is capped by
    // maxFrames, the bytes available and the size of out.
    val count = minOf(maxFrames, minOf(length / 4, out.size))
    // A FLOAT_UNIT sample of 0.5 becomes 16383.5.
    val scale = if (format == SampleFormat.FLOAT_UNIT) 32767.0f else 1.0f
    for (index in 0 until count) {
      val offset = index * 4
      val low = (bytes[offset].toInt() and 0xff) or
        ((bytes[offset + 1].toInt() and 0xff) shl 8) or
        ((bytes[offset + 2].toInt() and 0xff) shl 16)
      out[index] = Float.fromBits((bytes[offset + 3].toInt() shl 24) or low) * scale
    }
    count
  }

  SampleFormat.INT16 -> {
    // With 2 channels the stride is 4 bytes and only the first 2 bytes of each frame are read. A
    // channel count below 1 counts as 1.
    val stride = maxOf(1, channels) * 2
    val count = minOf(maxFrames, minOf(length / stride, out.size))
    for (index in 0 until count) {
      val offset = index * stride
      val low = bytes[offset].toInt() and 0xff
      // The high byte keeps its sign, so bytes 0x00 0x80 decode to -32768.
      out[index] = ((bytes[offset + 1].toInt() shl 8) or low).toShort().toFloat()
    }
    count
  }
}

/** The highest peak among the lanes of [role], scaled to the 16-bit range; 0 when none. */
internal fun peakLevel(lanes: List<Lane>, role: LaneRole): Double {
  val peak = lanes.filter { it.role == role }.maxOfOrNull { it.peak }
  if (peak != null) {
    // A peak of 16384 gives 0.5, so a full-scale peak reaches 1.0.
    return peak / 32768.0
  }
  return 0.0
}
