package callbacks;

/**
 * Generic callback that provides an object result.
 */
public interface ObjectCallback {

    /**
     * The argument has no declared type, so callers must cast it to what they expect.
     */
    void onResult(Object obj);
}
