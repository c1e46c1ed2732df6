package maps.wrapper;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzas;

/**
 * Hands the map that the view's delegate made ready to the callback, each time wrapped in a new GoogleMap.
 */
final class MapReadyAdapter extends zzas {
    final OnMapReadyCallback callback;

    MapReadyAdapter(MapFragmentDelegate fragmentDelegate, OnMapReadyCallback readyCallback) {
        super();
        this.callback = readyCallback;
    }

    @Override
    public final void zzb(IGoogleMapDelegate mapDelegate) {
        this.callback.onMapReady(new GoogleMap(mapDelegate));
    }
}
