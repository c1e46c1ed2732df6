package callbacks;

import Te.o0_2;
import Te.w1_2;

/**
 * Same methods as OptionResultListener, so each implementer must state which interface it
 * implements.
 */
public interface OptionListener {
    void onStatus(w1_2 status);
    void onResult(o0_2 consumable);
}
