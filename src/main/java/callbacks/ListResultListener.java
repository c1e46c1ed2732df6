/*
 * Separate methods deliver a PurchasesError status and a raw, untyped List.
 */
package callbacks;

import com.revenuecat.purchases.PurchasesError;

import java.util.List;

public interface ListResultListener {
    void onStatus(PurchasesError status);
    void onList(List list);
}
