/*
 * Adapts an IMapViewDelegate to the LifecycleDelegate interface used by MapDelegateCreator, which
 * builds it once the remote delegate exists. onCreate must run first: it lets the delegate create
 * its state, unwraps the delegate's view and places that view inside the container. The other
 * supported lifecycle calls pass straight through, while getMapAsync wraps the caller's callback
 * in a MapReadyAdapter. The fragment-only callbacks are refused with
 * UnsupportedOperationException.
 */
package maps.wrapper;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.internal.zzcb;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IMapViewDelegate;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards each call to the wrapped delegate and rethrows any RemoteException unchecked as RuntimeRemoteException.
 */
final class MapFragmentDelegate implements LifecycleDelegate {
    /**
     * Remote map view delegate; every supported call goes to it, and it is never null after
     * construction.
     */
    private final IMapViewDelegate delegate;
    private final ViewGroup container;
    /**
     * Null until onCreate succeeds, then the view last added to the container.
     */
    private View view;

    /**
     * Rejects null arguments at construction with Preconditions.checkNotNull, so later calls never
     * need to check either field.
     */
    public MapFragmentDelegate(ViewGroup container, IMapViewDelegate delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
        this.container = Preconditions.checkNotNull(container);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        try {
            // The delegate's onCreate gets a fresh Bundle, and zzcb.zzb runs on both sides of that call
            // with its arguments swapped.
            Bundle delegateBundle = new Bundle();
            zzcb.zzb(bundle, delegateBundle);
            this.delegate.onCreate(delegateBundle);
            zzcb.zzb(delegateBundle, bundle);
            // The delegate hands back its view wrapped; unwrapping and casting gives the View that
            // goes into the container.
            this.view = (View) ObjectWrapper.unwrap(this.delegate.getView());
            // The container is emptied first, so repeated onCreate calls leave it with one child: the
            // latest view.
            this.container.removeAllViews();
            this.container.addView(this.view);
        } catch (RemoteException e) {
            // A failure before removeAllViews leaves the container's earlier children in place.
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onResume() {
        try {
            this.delegate.onResume();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    /**
     * Builds a new MapReadyAdapter per call, so the same callback passed twice reaches the
     * delegate twice. MapDelegateCreator relays its queued callbacks through here once the
     * delegate exists.
     */
    public final void getMapAsync(OnMapReadyCallback readyCallback) {
        try {
            this.delegate.getMapAsync(new MapReadyAdapter(this, readyCallback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            this.delegate.onDestroy();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onLowMemory() {
        try {
            this.delegate.onLowMemory();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onPause() {
        try {
            this.delegate.onPause();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStart() {
        try {
            this.delegate.onStart();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onStop() {
        try {
            this.delegate.onStop();
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        // Always throws; saved state for this view's delegate is not handled here.
        throw new UnsupportedOperationException("onSaveInstanceState is not used for a view's delegate");
    }

    // A view's delegate is created by onCreate and has no fragment view of its own.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        throw new UnsupportedOperationException("onCreateView is not used for a view's delegate");
    }

    @Override
    public final void onDestroyView() {
        // Always throws, like onCreateView.
        throw new UnsupportedOperationException("onDestroyView is not used for a view's delegate");
    }

    @Override
    public final void onInflate(Activity activity, Bundle attributes, Bundle bundle) {
        // Always throws; inflation attributes are not accepted by this delegate.
        throw new UnsupportedOperationException("onInflate is not used for a view's delegate");
    }
}
