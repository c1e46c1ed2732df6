package callbacks;

import Of.M_2;
import Te.m_2;

/**
 * Implementers must also provide onStateChanged, inherited from StateListener.
 */
public interface CompletionListener extends StateListener {
    void onCompleted(M_2 product, m_2 purchase);
}
