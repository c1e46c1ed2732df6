package callbacks;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;

public interface LocationListener {
    void onStatus(PurchasesError status);
    /**
     * CustomerInfo is the same type that other listeners here name purchase or receipt.
     */
    void onResult(CustomerInfo location);
}
