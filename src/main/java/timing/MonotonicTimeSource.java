/*
 * Singleton time source that records marks as plain long nanosecond counts measured from
 * System.nanoTime at class load. Differences between marks are delegated to SaturatedMath.
 */
package timing;

public final class MonotonicTimeSource {
    public static final MonotonicTimeSource INSTANCE = new MonotonicTimeSource();
    /**
     * Captured once during class initialisation, so marks start near zero rather than at the raw
     * nanoTime value.
     */
    private static final long startNanos = System.nanoTime();

    private MonotonicTimeSource() {
    }

    private final long getNanosSinceStart() {
        return System.nanoTime() - startNanos;
    }

    /**
     * Subtraction is delegated to SaturatedMath on a nanosecond scale instead of using raw long
     * arithmetic.
     */
    public final long durationBetween(long mark, long other) {
        return SaturatedMath.difference(mark, other, TimeScale.NANOSECONDS);
    }

    public long markNow() {
        return TimeSource.TimeMark.of(getNanosSinceStart());
    }

    @Override
    public String toString() {
        return "TimeSource(System.nanoTime())";
    }
}
