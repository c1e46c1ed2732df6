package app.purchases;

import com.revenuecat.purchases.PurchasesError;

public interface PurchaseCallbackAdapter {
  void onSuccess(PurchasesError result);

  /**
   * Success and error share the PurchasesError argument type.
   */
  void onError(PurchasesError error);
}
