package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbq;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Same shape as MapFeatureCallbackAdapter, but its g reports a long click to the listener instead.
 */
final class MapFeatureClickAdapter extends zzbq {
    final StreetViewPanorama.OnStreetViewPanoramaLongClickListener callback;

    MapFeatureClickAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        this.callback.onStreetViewPanoramaLongClick(streetViewPanoramaOrientation);
    }
}
