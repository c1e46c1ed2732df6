package callbacks;

import Te.o0_2;
import Te.w1_2;

/**
 * Same signatures as OptionListener, yet neither type can stand in for the other.
 */
public interface OptionResultListener {
    void onStatus(w1_2 status);
    void onResult(o0_2 consumable);
}
