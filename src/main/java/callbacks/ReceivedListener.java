/*
 * Single-method callback receiving a CustomerInfo, with no separate error method.
 */
package callbacks;

import com.revenuecat.purchases.CustomerInfo;

public interface ReceivedListener {
    void onReceived(CustomerInfo customerInfo);
}
