package maps.wrapper;

/**
 * Passes each I5 location straight to the listener. The panorama argument is not kept.
 */
final class PanoramaLocationAdapter extends Ob.T_2 {
    final StreetViewPanorama.OnStreetViewPanoramaChangeListener callback;

    PanoramaLocationAdapter(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaChangeListener listener) {
        super();

        this.callback = listener;
    }

    @Override
    public final void I5(Pb.y_2 panoramaLocation) {
        this.callback.onStreetViewPanoramaChange(panoramaLocation);
    }
}
