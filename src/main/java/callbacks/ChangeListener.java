package callbacks;

/**
 * Declares nothing of its own, so implementers provide only onStateChanged.
 */
public interface ChangeListener extends StateListener {
    // onStateChanged inherited from StateListener
}
