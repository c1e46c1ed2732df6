package maps.wrapper;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.dynamic.OnDelegateCreatedListener;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.zzcc;
import com.google.android.gms.maps.model.RuntimeRemoteException;

import android.content.Context;
import android.os.RemoteException;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the fragment delegate once a listener is set, and queues map requests that arrive
 * before it exists.
 */
final class MapDelegateCreator extends DeferredLifecycleHelper {
    private final ViewGroup container;
    private final Context context;
    private final GoogleMapOptions options;
    protected OnDelegateCreatedListener delegateListener;

    private final List pendingCallbacks = new ArrayList();

    MapDelegateCreator(ViewGroup container, Context context, GoogleMapOptions options) {
        this.container = container;
        this.context = context;
        this.options = options;
    }

    @Override
    protected final void createDelegate(OnDelegateCreatedListener listener) {

        this.delegateListener = listener;
        createDelegate();
    }

    public final void getMapAsync(OnMapReadyCallback readyCallback) {

        // Until getDelegate() is non-null, callbacks wait in pendingCallbacks for createDelegate.
        if (this.getDelegate() != null) {
            ((MapFragmentDelegate) this.getDelegate()).getMapAsync(readyCallback);
        } else {
            this.pendingCallbacks.add(readyCallback);
        }

    }

    /**
     * Returns without doing anything if no listener is set yet or if getDelegate() is already non-null.
     */
    public final void createDelegate() {
        if (this.delegateListener != null) {
            if (this.getDelegate() == null) {

                try {
                    MapsInitializer.initialize(this.context);
                    IMapViewDelegate delegate = zzcc.zza(this.context, null).zzg(ObjectWrapper.wrap(this.context), this.options);

                    // A null delegate leaves the queue intact, so a later call can still deliver
                    // those callbacks.
                    if (delegate == null) {
                        return;
                    }

                    this.delegateListener.onDelegateCreated(new MapFragmentDelegate(this.container, delegate));
                    // Queued callbacks go through getDelegate() in the order they were added. The queue is
                    // cleared only after every one has been handed on.
                    Iterator iterator = this.pendingCallbacks.iterator();

                    while (iterator.hasNext()) {
                        ((MapFragmentDelegate) this.getDelegate()).getMapAsync((OnMapReadyCallback) iterator.next());
                    }
                    this.pendingCallbacks.clear();
                } catch (GooglePlayServicesNotAvailableException ex) {
                    // Play services unavailable: no delegate is created.
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }
}
