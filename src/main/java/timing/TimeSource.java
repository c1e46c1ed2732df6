package timing;

public final class TimeSource {
    public static final TimeSource INSTANCE = new TimeSource();

    private TimeSource() {
    }

    public static abstract class TimeMark implements Comparable<TimeMark> {
        /**
         * A mark is the raw nanosecond offset itself; no wrapper object is created.
         */
        public static long constructor_impl(long j) {
            return j;
        }

        public static final long diff(long j, long j2) {
            return MonotonicTimeSource.INSTANCE.durationBetween(j, j2);
        }
    }

    /**
     * Delegates so both sources share one start instant and the same mark scale.
     */
    public long markNow() {
        return MonotonicTimeSource.INSTANCE.markNow();
    }

    @Override
    public String toString() {
        return MonotonicTimeSource.INSTANCE.toString();
    }
}
