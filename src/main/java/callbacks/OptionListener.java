/*
 * Separate methods deliver a PurchasesError status and an Offerings result.
 */
package callbacks;

import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.PurchasesError;

public interface OptionListener {
    void onStatus(PurchasesError status);
    void onResult(Offerings offerings);
}
