/*
 * Separate methods deliver a PurchasesError status and a dh.d_2 result.
 */
package callbacks;

import com.revenuecat.purchases.PurchasesError;

public interface DataResultListener {
    void onStatus(PurchasesError status);
    void onResult(dh.d_2 coins);
}
