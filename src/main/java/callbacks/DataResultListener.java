package callbacks;

import Te.w1_2;

public interface DataResultListener {
    void onStatus(w1_2 status);
    /**
     * Status and dh.d_2 results arrive through two separate methods.
     */
    void onResult(dh.d_2 coins);
}
