/*
 * Singleton facade that forwards markNow and toString to MonotonicTimeSource. Marks are raw
 * nanosecond longs, and TimeMark only offers static helpers to create them and take differences.
 */
package timing;

public final class TimeSource {
    public static final TimeSource INSTANCE = new TimeSource();

    private TimeSource() {
    }

    public static abstract class TimeMark implements Comparable<TimeMark> {
        /**
         * Identity wrapping: the nanosecond count itself serves as the mark.
         */
        public static long of(long nanos) {
            return nanos;
        }

        public static final long diff(long mark, long other) {
            return MonotonicTimeSource.INSTANCE.durationBetween(mark, other);
        }
    }

    public long markNow() {
        return MonotonicTimeSource.INSTANCE.markNow();
    }

    @Override
    public String toString() {
        return MonotonicTimeSource.INSTANCE.toString();
    }
}
