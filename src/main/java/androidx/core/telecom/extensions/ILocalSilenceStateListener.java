package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

/**
 * Listener object to set and update call silence state.
 */
@ExperimentalAppActions
public interface ILocalSilenceStateListener extends IInterface {
    /**
     * This sets a descriptor for the Java class, used in order to map class to binder instance.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.ILocalSilenceStateListener";

    /**
     * Finishes the sync, handing over the actions that can be called.
     * @param localSilenceActions have actions that can be called.
     */
    void finishSync(ILocalSilenceActions localSilenceActions);

    /**
     * Keeps the listener updated with latest call silence state.
     * @param isSilenced Local Silent state.
     */
    void updateIsLocallySilenced(boolean isSilenced);

    /**
     * Local-side IPC implementation stub class for {@link ILocalSilenceStateListener}.
     */
    abstract class Stub extends Binder implements ILocalSilenceStateListener {

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Lets asInterface return this object directly for callers in the same process, so
            // calls skip the binder and run synchronously.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * updateIsLocallySilenced is +0 and finishSync is +1, the reverse of declaration order.
         * Both ends must keep these numbers.
         */
        static final int TRANSACTION_updateIsLocallySilenced = (IBinder.FIRST_CALL_TRANSACTION
                + 0);
        static final int TRANSACTION_finishSync = (IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an androidx.core.telecom.extensions.ILocalSilenceStateListener
         * interface, generating a proxy if needed.
         * @param obj The binder handled by ILocalSilenceStateListener interface.
         * @return ILocalSilenceStateListener if it exists as a binder; otherwise, null.
         */
        public static ILocalSilenceStateListener asInterface(android.os.IBinder obj) {
            // A null binder yields null, not a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocalSilenceStateListener))) {
                return ((ILocalSilenceStateListener) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags)
                throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_updateIsLocallySilenced: {
                    // Nonzero means silenced, matching the 1/0 the proxy writes.
                    boolean isSilenced = (0 != data.readInt());
                    this.updateIsLocallySilenced(isSilenced);
                    return true;
                }
                case TRANSACTION_finishSync: {
                    // Null if the sender passed a null actions object. finishSync implementations
                    // can receive null.
                    ILocalSilenceActions localSilenceActions =
                            ILocalSilenceActions.Stub.asInterface(data.readStrongBinder());
                    this.finishSync(localSilenceActions);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Forwards each call to mRemote as a one-way transaction. Oneway calls to the same binder
         * are delivered in the order they are sent.
         */
        private static class Proxy implements ILocalSilenceStateListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Get desciptor of binder interface.
             * @return String
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Finishes the sync with the remote side.
             * @param localSilenceActions have actions that can be called.
             * @throws RemoteException
             */
            @Override
            public void finishSync(
                    ILocalSilenceActions localSilenceActions) {
                // finishSync does not declare RemoteException. A checked failure from transact is
                // rethrown undeclared through sneakyThrow, so callers can still receive it.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // Passing null sends a null binder, which the stub turns back into null.
                        _data.writeStrongInterface(localSilenceActions);
                        mRemote.transact(Stub.TRANSACTION_finishSync, _data, null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * Keep the remote side updated with latest local silence state.
             * @param isSilenced Local Silent state.
             * @throws RemoteException
             */
            @Override
            public void updateIsLocallySilenced(boolean isSilenced) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // 1 for silenced, 0 otherwise.
                        _data.writeInt(((isSilenced) ? (1) : (0)));
                        mRemote.transact(Stub.TRANSACTION_updateIsLocallySilenced,
                                _data, null, android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * Rethrows any throwable, including checked ones, without declaring it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
                    throws T {
                // The cast is erased at runtime, so the original throwable is thrown unchanged
                // without a checked-exception declaration.
                throw (T) thrown;
            }
        }
    }

    /**
     * Default implementation for ILocalSilenceStateListener.
     */
    class Default implements ILocalSilenceStateListener {
        /**
         * No-op implementation. asBinder returns null, so it cannot be reached across processes.
         */
        @Override
        public void finishSync(ILocalSilenceActions localSilenceActions) {

        }

        @Override
        public void updateIsLocallySilenced(boolean isSilenced) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
