package callbacks;

import Te.m_2;
import Te.w1_2;

/**
 * Has ReceivedListener's onReceived plus onStatus, without extending ReceivedListener.
 */
public interface StatusReceiver {
    void onStatus(w1_2 status);
    void onReceived(m_2 receipt);
}
