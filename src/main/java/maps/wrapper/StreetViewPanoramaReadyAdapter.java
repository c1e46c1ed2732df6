/*
 * Hands a ready panorama to the app's callback: when zzb receives a panorama delegate, it wraps
 * the delegate in a StreetViewPanorama and passes that to the callback stored at construction.
 */
package maps.wrapper;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbs;

final class StreetViewPanoramaReadyAdapter extends zzbs {
    final OnStreetViewPanoramaReadyCallback callback;

    StreetViewPanoramaReadyAdapter(StreetViewFragmentDelegate fragmentDelegate, OnStreetViewPanoramaReadyCallback readyCallback) {
        super();

        this.callback = readyCallback;
    }

    @Override
    public final void zzb(IStreetViewPanoramaDelegate panoramaDelegate) {
        // Each call builds a new StreetViewPanorama wrapper, so the callback may get a different
        // object every time.
        this.callback.onStreetViewPanoramaReady(new StreetViewPanorama(panoramaDelegate));
    }
}
