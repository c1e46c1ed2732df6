package callbacks;

import Te.m_2;

/**
 * Has a single method, so a lambda can implement it.
 */
public interface ReceivedListener {
    void onReceived(m_2 receipt);
}
