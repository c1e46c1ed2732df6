package callbacks;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface BooleanResultListener {
    void onStatus(PurchasesError status);
    /**
     * The boolean travels in the same call as the CustomerInfo value, not through its own callback.
     */
    void onResult(CustomerInfo customerInfo, boolean wasSuspended);
}
