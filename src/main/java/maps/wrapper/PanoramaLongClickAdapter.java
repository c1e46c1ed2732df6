package maps.wrapper;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbq;

import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

/**
 * Same shape as PanoramaClickAdapter, but its zzb reports a long click to the listener instead.
 */
final class PanoramaLongClickAdapter extends zzbq {
    final StreetViewPanorama.OnStreetViewPanoramaLongClickListener callback;

    PanoramaLongClickAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void zzb(StreetViewPanoramaOrientation streetViewPanoramaOrientation) {
        this.callback.onStreetViewPanoramaLongClick(streetViewPanoramaOrientation);
    }
}
