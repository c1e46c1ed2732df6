package app.purchases;

import com.revenuecat.purchases.j_2;

public interface PurchaseCallbackAdapter {
  void onSuccess(j_2 result);

  /**
   * Success and error share the j_2 argument type.
   */
  void onError(j_2 error);
}
