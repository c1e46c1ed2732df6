package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbo;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Turns each clicked orientation into a click event for the listener. The panorama argument goes unused.
 */
final class PanoramaClickAdapter extends zzbo {
    final StreetViewPanorama.OnStreetViewPanoramaClickListener callback;

    PanoramaClickAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaClickListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        this.callback.onStreetViewPanoramaClick(streetViewPanoramaOrientation);
    }
}
