/*
 * Separate methods deliver a PurchasesError status and a String result.
 */
package callbacks;

import com.revenuecat.purchases.PurchasesError;

public interface TextResultListener {
    void onStatus(PurchasesError status);
    void onText(String text);
}
