package callbacks;

import Te.C3_2;
import Te.E3;

/**
 * Failures arrive as E3 through onError rather than as the PurchasesError status other listeners use.
 */
public interface ErrorResultListener {
    void onError(E3 error);
    void onResult(C3_2 defaultFillConfiguration);
}
