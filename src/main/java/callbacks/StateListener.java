package callbacks;

import Te.w1_2;

public interface StateListener {
    /**
     * The first parameter uses the same w1_2 type that other listeners take as status.
     */
    void onStateChanged(w1_2 appRating, boolean isUserModal);
}
