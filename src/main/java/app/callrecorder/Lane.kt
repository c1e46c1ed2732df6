package app.callrecorder

/** Which source a mixer lane carries. */
enum class LaneRole { REMOTE, MICROPHONE, APP_AUDIO }

/**
 * One input of the mixer: its blocks arrive in [ring], are decoded, measured in [stats] and
 * resampled to 48 kHz into [fifo]; [peak] is the loudest sample of the last mixed block.
 */
class Lane(val role: LaneRole, val ring: ByteRingBuffer) {
  val fifo = SampleRing()
  val resampler = AudioResampler()
  val stats = SignalStats()
  @Volatile var peak = 0
}
