package maps.wrapper;

import Ob.Z_2;

final class MapReadyAdapter extends Z_2 {
    final OnStreetViewPanoramaReadyCallback callback;

    MapReadyAdapter(MapFragmentDelegate fragmentDelegate, OnStreetViewPanoramaReadyCallback readyCallback) {
        super();

        this.callback = readyCallback;
    }

    /**
     * Every call wraps the delegate in a new StreetViewPanorama before handing it on.
     */
    @Override
    public final void M6(Ob.f_2 panoramaDelegate) {
        StreetViewPanorama panorama = new StreetViewPanorama(panoramaDelegate);
        this.callback.onStreetViewPanoramaReady(panorama);
    }
}
