package maps.wrapper;

import Ob.g0_2;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

/**
 * Matches StreetViewFragmentDelegate for Ob.g_2. Every call is forwarded, and a RemoteException is
 * rethrown unchecked as Pb.u.
 */
final class MapFragmentDelegate implements mb.c_2 {
    private final Ob.g_2 delegate;
    private final ViewGroup container;
    private View view;

    public MapFragmentDelegate(ViewGroup container, Ob.g_2 delegate) {
        this.delegate = (Ob.g_2) db.u.l(delegate);
        this.container = (ViewGroup) db.u.l(container);
    }

    @Override
    public final void A(Bundle bundle) {
        try {
            // The delegate's A gets a fresh Bundle, and g0_2.b runs on both sides of that call
            // with its arguments swapped.
            Bundle bundle2 = new Bundle();
            g0_2.b(bundle, bundle2);
            Ob.g_2 g2 = this.delegate;
            g2.A(bundle2);
            g0_2.b(bundle2, bundle);
            this.view = (View) mb.d_2.i(g2.getView());
            ViewGroup viewGroup = this.container;
            // Clearing first leaves the container with one child: the view from the latest A call.
            viewGroup.removeAllViews();
            viewGroup.addView(this.view);
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void B() {
        try {
            this.delegate.B();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }

    }

    /**
     * A new MapReadyAdapter is registered per call, even for the same callback.
     */
    public final void getMapAsync(OnStreetViewPanoramaReadyCallback callback) {
        try {
            this.delegate.C3(new MapReadyAdapter(this, callback));
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.delegate.onDestroy();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void q() {
        try {
            this.delegate.q();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void t() {
        try {
            this.delegate.t();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }

    @Override
    public final void u() {
        try {
            this.delegate.u();
        } catch (RemoteException e) {
            throw new Pb.u(e);
        }
    }
}
