package maps.wrapper;

import Ob.h0_2;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the fragment delegate once a listener is set, and queues panorama requests that arrive
 * before it exists.
 */
final class StreetViewDelegateCreator extends mb.a_2 {
    private final ViewGroup container;
    private final Context context;
    private final GoogleMapOptions options;
    protected mb.e_2 delegateListener;

    private final List pendingCallbacks = new ArrayList();

    StreetViewDelegateCreator(ViewGroup container, Context context, GoogleMapOptions options) {
        this.container = container;
        this.context = context;
        this.options = options;
    }

    @Override
    protected final void a(mb.e_2 listener) {

        this.delegateListener = listener;
        createDelegate();
    }

    public final void getStreetViewPanoramaAsync(OnMapReadyCallback readyCallback) {

        // Until b() is non-null, callbacks wait in pendingCallbacks for createDelegate.
        if (this.b() != null) {
            ((StreetViewFragmentDelegate) this.b()).getStreetViewPanoramaAsync(readyCallback);
        } else {
            this.pendingCallbacks.add(readyCallback);
        }

    }

    /**
     * Returns without doing anything if no listener is set yet or if b() is already non-null.
     */
    public final void createDelegate() {
        if (this.delegateListener != null) {
            if (this.b() == null) {

                try {
                    MapsInitializer.initialize(this.context);
                    Ob.d_2 delegate = h0_2.a(this.context, null).E6(mb.d_2.v7(this.context), this.options);

                    // A null delegate leaves the queue intact, so a later call can still deliver
                    // those callbacks.
                    if (delegate == null) {
                        return;
                    }

                    this.delegateListener.a(new StreetViewFragmentDelegate(this.container, delegate));
                    // Queued callbacks go through b() in the order they were added. The queue is
                    // cleared only after every one has been handed on.
                    Iterator iterator = this.pendingCallbacks.iterator();

                    while (iterator.hasNext()) {
                        ((StreetViewFragmentDelegate) this.b()).getStreetViewPanoramaAsync((OnMapReadyCallback) iterator.next());
                    }
                    this.pendingCallbacks.clear();
                } catch (ab.g_2 ex) {
                    // Play services unavailable: no delegate is created.
                } catch (RemoteException e) {
                    throw new Pb.u(e);
                }
            }
        }
    }
}
