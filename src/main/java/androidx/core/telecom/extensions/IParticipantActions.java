package androidx.core.telecom.extensions;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

/**
 * IPC interface for participant actions: raising a hand and kicking a participant.
 */
@ExperimentalAppActions
public interface IParticipantActions extends android.os.IInterface {
    /**
     * This sets a descriptor for the Java class, used in order to map class to binder instance.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.IParticipantActions";

    /**
     * @param isHandRaised Whether the user's hand should be raised, or not.
     * @param callbackToken Callback that receives the result of the action.
     * @throws RemoteException
     */
    void setHandRaised(boolean isHandRaised, IActionsResultCallback callbackToken)
            throws android.os.RemoteException;

    /**
     * @param participantId The ID of the participant to kick.
     * @param callbackToken Callback that receives the result of the action.
     * @throws RemoteException
     */
    void kickParticipant(String participantId, IActionsResultCallback callbackToken)
            throws android.os.RemoteException;

    /**
     * Default implementation for IParticipantActions.
     */
    class Default implements IParticipantActions {
        /**
         * No-op implementation. Its asBinder returns null, so it is never reachable from another
         * process.
         */
        @Override
        public void setHandRaised(boolean isHandRaised,
                IActionsResultCallback callbackToken) {

        }

        @Override
        public void kickParticipant(String participantId,
                IActionsResultCallback callbackToken) {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IParticipantActions {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Makes queryLocalInterface return this object, so callers in the same process skip
            // the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * setHandRaised is +0 and kickParticipant is +1. Both ends must use the same numbers.
         */
        static final int TRANSACTION_setHandRaised =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_kickParticipant =
                (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /**
         * Cast an IBinder object into an androidx.core.telecom.extensions.IParticipantActions
         * interface, generating a proxy if needed.
         */
        public static IParticipantActions asInterface(android.os.IBinder obj) {
            // A null binder maps to null rather than to a proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IParticipantActions))) {
                return ((IParticipantActions) iin);
            }
            return new IParticipantActions.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Method codes must carry this interface's token first, or enforceInterface throws
            // before any argument is read.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION
                    && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_setHandRaised: {
                    // Nonzero means raised, matching the 1/0 the proxy writes.
                    boolean isHandRaised = (0 != data.readInt());
                    IActionsResultCallback callbackToken =
                            IActionsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.setHandRaised(isHandRaised, callbackToken);
                    return true;
                }
                case TRANSACTION_kickParticipant: {
                    // May be null if the sender wrote a null ID. No check is made here.
                    String participantId = data.readString();
                    IActionsResultCallback callbackToken =
                            IActionsResultCallback.Stub.asInterface(data.readStrongBinder());
                    this.kickParticipant(participantId, callbackToken);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Every call is sent one-way to mRemote. Declared RemoteExceptions come only from the
         * local transact, never from the remote implementation.
         */
        private static class Proxy implements IParticipantActions {
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Returns interface descriptor defined in {@link #DESCRIPTOR}.
             * @return the interface descriptor.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * @param isHandRaised Whether the user's hand should be raised, or not.
             * @param callbackToken Callback that receives the result when the setHandRaised
             *                      action completes.
             * @throws RemoteException
             */
            @Override
            public void setHandRaised(boolean isHandRaised, IActionsResultCallback callbackToken)
                    throws android.os.RemoteException {
                // The parcel is recycled in finally, so it returns to the pool even when transact
                // throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // 1 for raised, 0 for lowered.
                    _data.writeInt(((isHandRaised) ? (1) : (0)));
                    _data.writeStrongInterface(callbackToken);
                    mRemote.transact(Stub.TRANSACTION_setHandRaised, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * @param participantId The ID of the participant to kick.
             * @param callbackToken Callback that receives the result when the kickParticipant
             *                      action completes.
             * @throws RemoteException
             */
            @Override
            public void kickParticipant(String participantId,
                    IActionsResultCallback callbackToken)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The ID is written before the callback, the same order the stub reads them.
                    _data.writeString(participantId);
                    _data.writeStrongInterface(callbackToken);
                    mRemote.transact(Stub.TRANSACTION_kickParticipant, _data,
                            null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
