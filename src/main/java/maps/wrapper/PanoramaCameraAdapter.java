/*
 * Adapts zzbk's camera callback to an OnStreetViewPanoramaCameraChangeListener given at
 * construction.
 */
package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbk;
import com.google.android.gms.maps.model.StreetViewPanoramaCamera;

/**
 * Relays each camera update to the listener unchanged. The panorama constructor argument is
 * ignored.
 */
final class PanoramaCameraAdapter extends zzbk {
    /**
     * Listener fixed at construction; final, so one adapter always reports to the same listener.
     */
    final StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener callback;

    PanoramaCameraAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaCameraChangeListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaCamera panoramaCamera) {
        // Passes the very camera object received, not a copy.
        this.callback.onStreetViewPanoramaCameraChange(panoramaCamera);
    }
}
