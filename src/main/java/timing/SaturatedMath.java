package timing;

/** Differences of time marks that clamp at the range of a long instead of wrapping around. */
public final class SaturatedMath {
    private SaturatedMath() {
    }

    /** a - b in the given unit, clamped to Long.MIN_VALUE..Long.MAX_VALUE. */
    public static long difference(long a, long b, TimeScale scale) {
        long diff = a - b;
        // Overflow happened when a and b have different signs and the result's sign differs from a's.
        if (((a ^ b) & (a ^ diff)) < 0) {
            return a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE;
        }
        return diff / scale.nanos;
    }
}
