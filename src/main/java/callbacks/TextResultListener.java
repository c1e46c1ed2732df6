package callbacks;

import Te.w1_2;

/**
 * Status and text results arrive through two separate methods.
 */
public interface TextResultListener {
    void onStatus(w1_2 status);
    void onText(String text);
}
