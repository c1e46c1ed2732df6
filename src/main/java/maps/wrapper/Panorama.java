package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;

/** A street-view panorama as the app's composition drives it. */
public final class Panorama {
    private final StreetViewPanorama streetView;

    public Panorama(StreetViewPanorama streetView) {
        this.streetView = streetView;
    }

    public StreetViewPanorama getStreetView() {
        return streetView;
    }

    /** Lets the user move through the panorama, turn it and zoom it, or stops all three. */
    public void setEnabled(boolean enabled) {
        streetView.setUserNavigationEnabled(enabled);
        streetView.setPanningGesturesEnabled(enabled);
        streetView.setZoomGesturesEnabled(enabled);
    }
}
