/*
 * Adapts an IStreetViewPanoramaViewDelegate to LifecycleDelegate so a host can drive the panorama
 * view through standard lifecycle calls. onCreate comes first: it lets the delegate create its
 * state, then unwraps the delegate's view and installs it in the container. Later lifecycle calls
 * pass through unchanged, and getStreetViewPanoramaAsync wraps each callback in a
 * StreetViewPanoramaReadyAdapter before handing it to the delegate. The four fragment-only
 * callbacks throw UnsupportedOperationException instead of doing anything.
 */
package maps.wrapper;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.google.android.gms.maps.internal.zzcb;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Matches MapFragmentDelegate for IStreetViewPanoramaViewDelegate. Every call is forwarded, and a RemoteException is
 * rethrown unchecked as RuntimeRemoteException.
 */
final class StreetViewFragmentDelegate implements LifecycleDelegate {
    /**
     * Remote panorama view delegate; checked non-null in the constructor and never reassigned.
     */
    private final IStreetViewPanoramaViewDelegate delegate;
    /**
     * Holds the panorama view; onCreate empties it before each add.
     */
    private final ViewGroup container;
    /**
     * Stays null until onCreate completes its unwrap; afterwards it is the view currently in the
     * container.
     */
    private View view;

    /**
     * Argument order is container then delegate, but the delegate is checked first; a null in
     * either throws NullPointerException.
     */
    public StreetViewFragmentDelegate(ViewGroup container, IStreetViewPanoramaViewDelegate delegate) {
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
            // getView returns an object wrapper; unwrapping and casting yields the View, and a
            // non-View value would fail here with ClassCastException.
            this.view = (View) ObjectWrapper.unwrap(this.delegate.getView());
            // Clearing first leaves the container with one child: the view from the latest onCreate call.
            this.container.removeAllViews();
            this.container.addView(this.view);
        } catch (RemoteException e) {
            // A RemoteException anywhere in onCreate skips the remaining steps, so the container
            // may keep its previous children.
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
     * A new StreetViewPanoramaReadyAdapter is registered per call, even for the same callback.
     */
    public final void getStreetViewPanoramaAsync(OnStreetViewPanoramaReadyCallback callback) {
        try {
            this.delegate.getStreetViewPanoramaAsync(new StreetViewPanoramaReadyAdapter(this, callback));
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
    }

    @Override
    public final void onDestroy() {
        try {
            // Only forwarded; the view stays attached to the container after destroy.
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
        // Always throws; this delegate does not take part in saving instance state.
        throw new UnsupportedOperationException("onSaveInstanceState is not used for a view's delegate");
    }

    // A view's delegate is created by onCreate and has no fragment view of its own.
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundle) {
        throw new UnsupportedOperationException("onCreateView is not used for a view's delegate");
    }

    @Override
    public final void onDestroyView() {
        // Always throws; view teardown is not routed through this delegate.
        throw new UnsupportedOperationException("onDestroyView is not used for a view's delegate");
    }

    @Override
    public final void onInflate(Activity activity, Bundle attributes, Bundle bundle) {
        // Always throws; layout inflation attributes are rejected.
        throw new UnsupportedOperationException("onInflate is not used for a view's delegate");
    }
}
