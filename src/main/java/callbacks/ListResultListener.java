package callbacks;

import Te.w1_2;

import java.util.List;

public interface ListResultListener {
    void onStatus(w1_2 status);
    /**
     * The list is a raw type, so element types are unchecked here.
     */
    void onList(List list);
}
