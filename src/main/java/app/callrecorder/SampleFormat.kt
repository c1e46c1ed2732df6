package app.callrecorder

/** How the bytes of a block of audio hold its samples. */
enum class SampleFormat {
  /** 32-bit floats on the 16-bit scale (WebRTC's processing blocks). */
  FLOAT_S16,
  /** 32-bit floats from -1 to 1. */
  FLOAT_UNIT,
  /** 16-bit little-endian integers, channels interleaved. */
  INT16,
}
