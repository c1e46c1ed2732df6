package timing;

/** The unit of a time difference. */
public enum TimeScale {
    NANOSECONDS(1L),
    MICROSECONDS(1_000L),
    MILLISECONDS(1_000_000L);

    final long nanos;

    TimeScale(long nanos) {
        this.nanos = nanos;
    }
}
