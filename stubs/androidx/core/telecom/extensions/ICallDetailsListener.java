// Stand-in for androidx.core:core-telecom (not served): the binder interface ICallDetailsListener, with the members
// the app's extension interfaces call (Stub.asInterface and the binder behind it).
package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICallDetailsListener extends IInterface {
  abstract class Stub extends Binder implements ICallDetailsListener {
    static final String DESCRIPTOR = "androidx.core.telecom.extensions.ICallDetailsListener";

    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    public static ICallDetailsListener asInterface(IBinder obj) {
      if (obj == null) return null;
      IInterface local = obj.queryLocalInterface(DESCRIPTOR);
      if (local instanceof ICallDetailsListener) return (ICallDetailsListener) local;
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    private static class Proxy implements ICallDetailsListener {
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
