package app.callrecorder

import kotlin.math.floor
import kotlin.math.min

/**
 * A linear resampler that turns float PCM at any input rate into 48 kHz 16-bit samples and
 * writes them to a [SampleRing].
 */
class AudioResampler {
    /** The input sample rate this resampler was set up for; a change resets the phase. */
    private var sourceRate = 0
    /** Fractional read position carried over between buffers, so no samples are skipped or repeated. */
    private var phase = 0.0
    /** The last sample of the previous buffer, for interpolating across the buffer boundary. */
    private var lastSample = 0f

    /** Reused output buffer, grown as needed, so resampling does not allocate per buffer. */
    private var buffer = ShortArray(0)

    /** Clamps a sample to the 16-bit range; NaN becomes 0. */
    private fun toShortSample(f: Float): Short = when {
        f.isNaN() -> 0
        f > Short.MAX_VALUE -> Short.MAX_VALUE
        f < Short.MIN_VALUE -> Short.MIN_VALUE
        else -> f.toInt().toShort()
    }

    /**
     * Empty input or a non-positive rate writes nothing and leaves the phase and last sample
     * untouched.
     */
    fun resampleInto(samples: FloatArray, count: Int, rate: Int, fifo: SampleRing) {
        if (count <= 0 || rate <= 0) {
            return
        }

        // After a rate change, the first sample stands in for the previous buffer's last one.
        if (rate != sourceRate) {
            sourceRate = rate
            phase = 0.0
            lastSample = samples[0]
        }

        val ratio = sourceRate.toDouble() / 48_000.0
        // For example, 44100 Hz gives a ratio of 0.91875, so 441 samples yield 480 outputs, plus 2
        // of slack for the carried phase.
        val capacity = (count.toDouble() / ratio).toInt() + 2
        if (buffer.size < capacity) {
            buffer = ShortArray(capacity)
        }

        var position = phase
        var produced = 0
        val last = count - 1
        while (position <= last.toDouble() && produced < capacity) {
            val idx = floor(position).toInt()
            val frac = (position - idx).toFloat()
            // idx -1 means the position lies between the previous buffer's last sample and this one's first.
            val a1 = if (idx < 0) lastSample else samples[idx]
            // This is clamped to last so the final position never reads past count.
            val a2 = samples[min(idx + 1, last)]
            val sample = a1 + (a2 - a1) * frac
            buffer[produced++] = toShortSample(sample)
            position += ratio
        }
        // This rebases the leftover position onto the next buffer; a value in (-1, 0) falls
        // between lastSample and that buffer's first sample.
        phase = position - count
        lastSample = samples[last]

        fifo.write(buffer, produced)
    }
}
