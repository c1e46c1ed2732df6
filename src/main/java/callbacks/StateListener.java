package callbacks;

import com.revenuecat.purchases.PurchasesError;

public interface StateListener {
    /**
     * The first parameter uses the same PurchasesError type that other listeners take as status.
     */
    void onStateChanged(PurchasesError status, boolean isUserModal);
}
