/*
 * Adapts zzbm's location callback to an OnStreetViewPanoramaChangeListener given at construction.
 */
package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbm;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

/**
 * Passes each location straight to the listener. The panorama argument is not kept.
 */
final class PanoramaLocationAdapter extends zzbm {
    /**
     * Final and set once, so each adapter reports to exactly one listener.
     */
    final StreetViewPanorama.OnStreetViewPanoramaChangeListener callback;

    PanoramaLocationAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaChangeListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaLocation panoramaLocation) {
        // The received location object itself is forwarded; nothing is filtered or copied.
        this.callback.onStreetViewPanoramaChange(panoramaLocation);
    }
}
