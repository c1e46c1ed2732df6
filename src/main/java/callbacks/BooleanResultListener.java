package callbacks;

import Te.m_2;
import Te.w1_2;

public interface BooleanResultListener {
    void onStatus(w1_2 status);
    /**
     * The boolean travels in the same call as the m_2 value, not through its own callback.
     */
    void onResult(m_2 purchaseList, boolean wasSuspended);
}
