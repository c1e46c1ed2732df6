package maps.wrapper;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbs;

final class MapReadyAdapter extends zzbs {
    final OnStreetViewPanoramaReadyCallback callback;

    MapReadyAdapter(MapFragmentDelegate fragmentDelegate, OnStreetViewPanoramaReadyCallback readyCallback) {
        super();

        this.callback = readyCallback;
    }

    /**
     * Every call wraps the delegate in a new StreetViewPanorama before handing it on.
     */
    @Override
    public final void zzb(IStreetViewPanoramaDelegate panoramaDelegate) {
        StreetViewPanorama panorama = new StreetViewPanorama(panoramaDelegate);
        this.callback.onStreetViewPanoramaReady(panorama);
    }
}
