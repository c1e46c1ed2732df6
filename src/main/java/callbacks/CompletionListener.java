/*
 * Extends StateListener with a completion call passing a StoreTransaction and CustomerInfo.
 */
package callbacks;

import com.revenuecat.purchases.models.StoreTransaction;
import com.revenuecat.purchases.CustomerInfo;

public interface CompletionListener extends StateListener {
    void onCompleted(StoreTransaction transaction, CustomerInfo customerInfo);
}
