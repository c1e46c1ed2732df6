package maps.wrapper;

import Ob.X_2;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Same shape as MapFeatureCallbackAdapter, but its g reports a long click to the listener instead.
 */
final class MapFeatureClickAdapter extends X_2 {
    final StreetViewPanorama.OnStreetViewPanoramaLongClickListener callback;

    MapFeatureClickAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void g(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        this.callback.onStreetViewPanoramaLongClick(streetViewPanoramaOrientation);
    }
}
