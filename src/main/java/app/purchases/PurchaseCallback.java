package app.purchases;

import com.revenuecat.purchases.j_2;

public interface PurchaseCallback {
  void onCompleted(j_2 purchase);

  /**
   * Failure arrives with the same j_2 type as completion.
   */
  void onFailed(j_2 failure);
}
