package app.purchases;

/**
 * Interface for listening to app lifecycle events.
 */
public interface LifecycleListener {
    void onStart();
    /**
     * Counterpart of onStart; neither takes arguments.
     */
    void onStop();
}
