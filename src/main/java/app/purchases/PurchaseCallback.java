package app.purchases;

import com.revenuecat.purchases.PurchasesError;

public interface PurchaseCallback {
  void onCompleted(PurchasesError result);

  /**
   * Failure arrives with the same PurchasesError type as completion.
   */
  void onFailed(PurchasesError failure);
}
