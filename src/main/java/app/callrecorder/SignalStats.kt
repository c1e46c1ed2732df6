package app.callrecorder

import kotlin.math.absoluteValue
import kotlin.math.sqrt

/**
 * Level statistics of decoded audio, used to judge whether a recording holds usable sound.
 */
class SignalStats {
    private var count = 0L
    private var sumSquares = 0.0
    var peak = 0f
        private set
    private var loudCount = 0L
    private var clipCount = 0L

    /** Feed the first `n` decoded samples. */
    fun accumulate(samples: FloatArray, n: Int) {
        for (i in 0 until n) {
            val s = samples[i]
            // Non-finite or implausibly large samples are only counted as invalid.
            if (!s.isFinite() || s.absoluteValue > 40_000f) {
                clipCount++
                continue
            }
            val a = s.absoluteValue
            sumSquares += (a * a).toDouble()
            if (a > peak) peak = a
            // Almost at full scale.
            if (a >= 32_000f) loudCount++
        }
        // Invalid samples are counted too, so they lower rms but never raise it.
        count += n
    }

    fun rms(): Double = if (count == 0L) 0.0 else sqrt(sumSquares / count)

    /**
     * First match wins. With 10,000 samples, exactly 100 invalid (1%) still passes the first
     * check.
     */
    fun classify(): AudioVerdict = when {
        count == 0L -> AudioVerdict.NONE
        clipCount * 100 > count -> AudioVerdict.GARBAGE  // More than 1% of the samples invalid
        loudCount * 50 > count -> AudioVerdict.GARBAGE  // More than 2% of the samples near full scale
        rms() > 11_468.8 -> AudioVerdict.GARBAGE
        // Below 0.5 every valid sample rounds to 0.
        peak < 0.5f -> AudioVerdict.SILENT
        else -> AudioVerdict.OK
    }
}
