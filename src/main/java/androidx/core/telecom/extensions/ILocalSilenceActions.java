package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

/**
 * IPC interface used to set the local silence state.
 */
@ExperimentalAppActions
public interface ILocalSilenceActions extends IInterface {
    /**
     * This sets a descriptor for the Java class, used in order to map class to binder instance.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.ILocalSilenceActions";

    /**
     * Default implementation for ILocalSilenceActions.
     */
    class Default implements ILocalSilenceActions {
        @Override
        public void setIsLocallySilenced(boolean isLocallySilenced,
                                         IActionsResultCallback callbackToken) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class for {@link ILocalSilenceActions}.
     */
    abstract class Stub extends Binder implements ILocalSilenceActions {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers under DESCRIPTOR so asInterface returns this object directly for callers
            // in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * This is the only method. Its code must match on both ends of the connection.
         */
        static final int TRANSACTION_setIsLocallySilenced = (IBinder.FIRST_CALL_TRANSACTION + 0);

        /**
         * Cast an IBinder object into an androidx.core.telecom.extensions.ILocalSilenceActions
         * interface, generating a proxy if needed.
         * @param obj The binder handled by ILocalSilenceActions interface.
         * @return the ILocalSilenceActions for the binder, or null if obj is null.
         */
        public static ILocalSilenceActions asInterface(android.os.IBinder obj) {
            // A null binder maps to null rather than to a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocalSilenceActions))) {
                return ((ILocalSilenceActions) iin);
            }
            return new ILocalSilenceActions.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // The token check covers only method codes. Codes outside that range skip it.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_setIsLocallySilenced: {
                    // The boolean travels as an int. Any nonzero value reads as true, matching the
                    // proxy's 1/0 encoding.
                    boolean isLocallySilenced = (0 != data.readInt());
                    // The result comes back through this callback, since the one-way call has no
                    // reply. The callback is null if the sender passed null.
                    IActionsResultCallback callback =
                            IActionsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.setIsLocallySilenced(isLocallySilenced, callback);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Forwards calls to a remote binder. Its asBinder returns that binder, not this object.
         */
        private static class Proxy implements ILocalSilenceActions {
            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void setIsLocallySilenced(boolean isLocallySilenced,
                    IActionsResultCallback callbackToken) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 for true and 0 for false. The stub decodes it with a nonzero
                    // test.
                    _data.writeInt(((isLocallySilenced) ? (1) : (0)));
                    _data.writeStrongInterface(callbackToken);
                    // One-way: returns without waiting for the peer. The outcome arrives later
                    // through callbackToken.
                    this.mRemote.transact(
                            Stub.TRANSACTION_setIsLocallySilenced, _data, null,
                            IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Sets local silence state.
     *
     * @param isLocallySilenced Local Silent state.
     * @param callbackToken Callback that receives the result of the action.
     * @throws RemoteException
     */
    void setIsLocallySilenced(boolean isLocallySilenced,
            IActionsResultCallback callbackToken)
            throws android.os.RemoteException;
}
