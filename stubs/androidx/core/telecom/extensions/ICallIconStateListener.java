// Stand-in for androidx.core:core-telecom (not served): the binder interface ICallIconStateListener, with the members
// the app's extension interfaces call (Stub.asInterface and the binder behind it).
package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICallIconStateListener extends IInterface {
  abstract class Stub extends Binder implements ICallIconStateListener {
    static final String DESCRIPTOR = "androidx.core.telecom.extensions.ICallIconStateListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ICallIconStateListener asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof ICallIconStateListener) return (ICallIconStateListener) local;
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements ICallIconStateListener {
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
