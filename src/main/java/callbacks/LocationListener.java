package callbacks;

import Te.m_2;
import Te.w1_2;

public interface LocationListener {
    void onStatus(w1_2 status);
    /**
     * m_2 is the same type that other listeners here name purchase or receipt.
     */
    void onResult(m_2 location);
}
