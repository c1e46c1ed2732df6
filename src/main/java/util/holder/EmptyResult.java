package util.holder;

/**
 * Shared instance whose result is always null.
 */
public final class EmptyResult {

    /**
     * The byte array is accepted but ignored, and no state is stored.
     */
    EmptyResult(byte[] bytes) {
    }

    public static EmptyResult getInstance() {
        return EmptyHolder.EMPTY;
    }

    public final Result getResult() {
        return null;
    }
}
