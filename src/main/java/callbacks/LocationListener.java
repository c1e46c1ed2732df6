package callbacks;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface LocationListener {
    void onStatus(PurchasesError status);
    /**
     * CustomerInfo is the same type that the other listeners here receive.
     */
    void onResult(CustomerInfo customerInfo);
}
