/*
 * Declares the same two methods as OptionListener: PurchasesError status, Offerings result.
 */
package callbacks;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;

public interface OptionResultListener {
    void onStatus(PurchasesError status);
    void onResult(Offerings offerings);
}
