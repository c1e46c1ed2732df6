/*
 * Defines a one-way Binder interface that pushes participant state to a listener: the participant
 * list, the active participant's id, the ids with raised hands, and a call that hands over an
 * IParticipantActions object. Stub receives incoming transactions, checks the interface token,
 * unmarshals the arguments and dispatches to the matching abstract method, while Proxy marshals
 * calls on the sending side. asInterface picks between them, returning a same-process object
 * directly and wrapping any other binder in a Proxy. For each transaction code, the order in which
 * Proxy writes must match the order in which Stub reads.
 */
package androidx.core.telecom.extensions;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

@ExperimentalAppActions
public interface IParticipantStateListener extends IInterface {
    /**
     * The argument travels as a strong binder reference, so a receiver in another process gets an
     * IParticipantActions proxy rather than the sender's object.
     */
    void finishSync(IParticipantActions participantAction);

    void updateActiveParticipant(String activeParticipantId);

    void updateParticipants(ParticipantParcelable[] participants);

    void updateRaisedHandsAction(String[] raisedHandsParticipantId);

    /**
     * Empty implementation with no binder: every update is ignored and asBinder returns null.
     */
    class Default implements IParticipantStateListener {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void finishSync(IParticipantActions participantAction) {
        }

        @Override
        public void updateActiveParticipant(String activeParticipantId) {
        }

        @Override
        public void updateParticipants(ParticipantParcelable[] participants) {
        }

        @Override
        public void updateRaisedHandsAction(String[] raisedHandsParticipantId) {
        }
    }

    abstract class Stub extends Binder implements IParticipantStateListener {
        /**
         * These codes identify the methods on the wire and are shared by onTransact and Proxy, so
         * changing one on only one side sends calls to the wrong method.
         */
        static final int TRANSACTION_finishSync = 4;
        static final int TRANSACTION_updateActiveParticipant = 2;
        static final int TRANSACTION_updateParticipants = 1;
        static final int TRANSACTION_updateRaisedHandsAction = 3;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Call codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION must start with the caller's
            // interface token. A mismatched token makes enforceInterface throw before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            // INTERFACE_TRANSACTION is the framework's descriptor query, so it is answered without
            // reading arguments or dispatching.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_updateParticipants /* 1 */:
                    // Reads back the count-prefixed array that Proxy.updateParticipants writes
                    // with writeTypedArray, so a null array sent by the caller arrives as null.
                    updateParticipants(data.createTypedArray(ParticipantParcelable.CREATOR));
                    break;
                case TRANSACTION_updateActiveParticipant /* 2 */:
                    updateActiveParticipant(data.readString());
                    break;
                case TRANSACTION_updateRaisedHandsAction /* 3 */:
                    updateRaisedHandsAction(data.createStringArray());
                    break;
                case TRANSACTION_finishSync /* 4 */:
                    // A null binder makes asInterface return null, so finishSync can receive null.
                    finishSync(IParticipantActions.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public static IParticipantStateListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A remote binder, or a local one registered under this descriptor with a different
            // type, gets a Proxy that marshals every call.
            if (iin == null || !(iin instanceof IParticipantStateListener)) {
                return new Proxy(obj);
            }
            return (IParticipantStateListener) iin;
        }

        private static class Proxy implements IParticipantStateListener {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void updateParticipants(ParticipantParcelable[] participants) {
                try {
                    // Each call takes its own pooled Parcel and returns it in finally, even when
                    // writing or transact throws.
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeTypedArray(participants, 0);
                        // FLAG_ONEWAY with a null reply parcel means the call returns once the
                        // transaction is handed off, without waiting for the listener or seeing
                        // its exceptions.
                        this.mRemote.transact(Stub.TRANSACTION_updateParticipants, _data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // The interface methods declare no checked exceptions, so this rethrows a
                    // RemoteException from transact unchanged instead of wrapping it.
                    throw sneakyThrow(thrown);
                }
            }

            public void updateActiveParticipant(String activeParticipantId) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeString(activeParticipantId);
                        this.mRemote.transact(Stub.TRANSACTION_updateActiveParticipant, _data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public void updateRaisedHandsAction(String[] raisedHandsParticipantId) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        _data.writeStringArray(raisedHandsParticipantId);
                        this.mRemote.transact(Stub.TRANSACTION_updateRaisedHandsAction, _data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            public void finishSync(IParticipantActions participantAction) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(Stub.DESCRIPTOR);
                        // Writes the binder behind the argument so the receiving Stub can rebuild
                        // it with IParticipantActions.Stub.asInterface.
                        _data.writeStrongInterface(participantAction);
                        this.mRemote.transact(Stub.TRANSACTION_finishSync, _data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Rethrows checked exceptions such as RemoteException without declaring them
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }

    /**
     * Proxy writes this token first and Stub.onTransact rejects parcels that carry any other, so
     * both ends must use the same value.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.IParticipantStateListener";
}
