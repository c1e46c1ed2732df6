package maps.wrapper;

import Ob.g0_2;

import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards each call to the wrapped delegate and rethrows any RemoteException unchecked as Pb.u.
 */
final class StreetViewFragmentDelegate implements mb.c_2 {
    private final Ob.d_2 delegate;
    private final ViewGroup container;
    private View view;

    public StreetViewFragmentDelegate(ViewGroup container, Ob.d_2 delegate) {
        this.delegate = (Ob.d_2) db.u.l(delegate);
        this.container = (ViewGroup) db.u.l(container);
    }

    @Override
    public final void A(Bundle bundle) {
        try {
            // The delegate's A gets a fresh Bundle, and g0_2.b runs on both sides of that call
            // with its arguments swapped.
            Bundle bundle2 = new Bundle();
            g0_2.b(bundle, bundle2);
            Ob.d_2 d2 = this.delegate;
            d2.A(bundle2);
            g0_2.b(bundle2, bundle);
            this.view = (View) mb.d_2.i(d2.getView());
            ViewGroup viewGroup = this.container;
            // The container is emptied first, so repeated A calls leave it with one child: the
            // latest view.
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
     * Each call registers a new adapter, even when the same callback is passed again.
     */
    public final void getStreetViewPanoramaAsync(OnMapReadyCallback readyCallback) {
        try {
            this.delegate.U5(new StreetViewPanoramaReadyAdapter(this, readyCallback));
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
