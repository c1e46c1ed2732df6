// Stand-in for androidx.core:core-telecom (not served): the binder interface IActionsResultCallback, with the members
// the app's extension interfaces call (Stub.asInterface and the binder behind it).
package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IActionsResultCallback extends IInterface {
  abstract class Stub extends Binder implements IActionsResultCallback {
    static final String DESCRIPTOR = "androidx.core.telecom.extensions.IActionsResultCallback";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static IActionsResultCallback asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IActionsResultCallback) return (IActionsResultCallback) local;
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements IActionsResultCallback {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }
    }
  }
}
