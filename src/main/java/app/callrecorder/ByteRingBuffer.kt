package app.callrecorder

import java.nio.ByteBuffer

/**
 * Blocks of audio handed over from capture threads to the mixer. At most [capacityBytes] are
 * kept; when more arrive, the oldest blocks go first. Writers and the reader may be on any thread.
 */
class ByteRingBuffer(private val capacityBytes: Int = 1 shl 18) {
  /** One block as it was written. */
  class Block(val bytes: ByteArray, val frames: Int, val sampleRate: Int, val format: SampleFormat, val channels: Int)

  private val blocks = ArrayDeque<Block>()
  private var stored = 0
  @Volatile private var enabled = true

  /** A disabled buffer takes no more blocks. */
  fun setEnabled(enabled: Boolean) {
    this.enabled = enabled
  }

  /**
   * [formatCode] 0 is a mono block of floats on the 16-bit scale; 16 + n is 16-bit PCM with n
   * channels.
   */
  fun writeBuffer(frames: Int, sampleRate: Int, formatCode: Int, data: ByteBuffer, byteCount: Int) {
    if (!enabled || frames <= 0 || byteCount <= 0) return
    val source = data.duplicate()
    source.rewind()
    val bytes = ByteArray(minOf(byteCount, source.remaining()))
    source.get(bytes)
    val block = if (formatCode >= 16) {
      Block(bytes, frames, sampleRate, SampleFormat.INT16, formatCode - 16)
    } else {
      Block(bytes, frames, sampleRate, SampleFormat.FLOAT_S16, 1)
    }
    synchronized(blocks) {
      blocks.addLast(block)
      stored += bytes.size
      while (stored > capacityBytes) stored -= blocks.removeFirst().bytes.size
    }
  }

  /** The oldest block, or null when none is waiting. */
  fun poll(): Block? = synchronized(blocks) {
    blocks.removeFirstOrNull()?.also { stored -= it.bytes.size }
  }
}
