package maps.wrapper

import com.google.android.gms.maps.StreetViewPanorama

/** A street-view panorama as the app's composition drives it. */
class Panorama(val streetView: StreetViewPanorama) {
    /** Lets the user move through the panorama, turn it and zoom it, or stops all three. */
    fun setEnabled(enabled: Boolean) {
        streetView.setUserNavigationEnabled(enabled)
        streetView.setPanningGesturesEnabled(enabled)
        streetView.setZoomGesturesEnabled(enabled)
    }
}
