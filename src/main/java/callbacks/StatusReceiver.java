/*
 * Separate methods deliver a PurchasesError status and a received CustomerInfo value.
 */
package callbacks;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface StatusReceiver {
    void onStatus(PurchasesError status);
    void onReceived(CustomerInfo customerInfo);
}
