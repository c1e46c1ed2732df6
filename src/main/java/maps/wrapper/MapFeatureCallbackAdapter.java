package maps.wrapper;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Turns each g orientation into a click event for the listener. The panorama argument goes unused.
 */
final class MapFeatureCallbackAdapter extends Ob.V_2 {
    final StreetViewPanorama.OnStreetViewPanoramaClickListener callback;

    MapFeatureCallbackAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaClickListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void g(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        this.callback.onStreetViewPanoramaClick(streetViewPanoramaOrientation);
    }
}
