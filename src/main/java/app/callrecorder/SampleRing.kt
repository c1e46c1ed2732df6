package app.callrecorder

/**
 * Ring buffer of 16-bit samples. When it is full, writing drops the oldest sample.
 *
 * Not thread-safe.
 */
class SampleRing(private val capacity: Int = 48_000 * 4) {
    /**
     * 192,000 samples by default; capacity must be positive, as every index is taken modulo it.
     */
    private val samples = ShortArray(capacity)
    private var head = 0
    var size = 0
        private set

    fun clear() = discard(size)

    fun discard(count: Int) {
        val n = minOf(count, size)
        head = (head + n) % capacity
        size -= n
    }

    fun write(src: ShortArray, count: Int) {
        for (i in 0 until count) {
            // When full, head advances first, so the oldest sample is lost and the newest takes
            // its slot.
            if (size == capacity) { head = (head + 1) % capacity; size-- }
            samples[(head + size) % capacity] = src[i]
            size++
        }
    }

    /**
     * Add up to `count` buffered samples onto `dst` and discard them. Returns the peak
     * absolute value of the added samples; with `skipMix` the samples are only discarded
     * and 0 is returned.
     */
    fun mixInto(dst: IntArray, count: Int, skipMix: Boolean): Int {
        val n = minOf(count, size)
        var peak = 0
        if (!skipMix) for (i in 0 until n) {
            val s = samples[(head + i) % capacity].toInt()
            // Int sums let several 16-bit sources mix without wrapping; dst needs at least n
            // entries.
            dst[i] += s
            val a = kotlin.math.abs(s)
            if (a > peak) peak = a
        }
        discard(n)
        return peak
    }
}
