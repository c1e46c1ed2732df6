package callbacks;

import com.revenuecat.purchases.PurchasesError;

/**
 * Status and result arrive through two separate methods: PurchasesError and Bf.b_2.
 */
public interface StatusResultListener {
    void onStatus(PurchasesError status);
    void onResult(Bf.b_2 product);
}
