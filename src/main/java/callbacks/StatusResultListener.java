package callbacks;

import Te.w1_2;

/**
 * Status and result arrive through two separate methods: w1_2 and Bf.b_2.
 */
public interface StatusResultListener {
    void onStatus(w1_2 status);
    void onResult(Bf.b_2 product);
}
