package timing;

/** The unit of a time difference. */
public enum TimeScale {
    NANOSECONDS(1L);

    final long nanos;

    TimeScale(long nanos) {
        this.nanos = nanos;
    }
}
