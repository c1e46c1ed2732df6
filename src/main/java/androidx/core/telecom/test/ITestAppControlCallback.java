/*
 * Defines a one-way Binder callback interface through which the test app reports back: a call
 * added for a request id, a global mute change, and per-call raise-hand, kick-participant and
 * local-silence actions. Stub.onTransact validates the interface token, reads arguments in the
 * order Proxy wrote them and dispatches by code, while asInterface returns the local object or
 * wraps a remote binder in a Proxy. Each Proxy method writes the token and then its arguments, and
 * sends the transaction without waiting for a reply.
 */
package androidx.core.telecom.test;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.core.telecom.extensions.ParticipantParcelable;

public interface ITestAppControlCallback extends IInterface {
    void kickParticipantAction(String callId, ParticipantParcelable participantToKick)
            throws RemoteException;

    void onCallAdded(int requestId, String callId) throws RemoteException;

    void onGlobalMuteStateChanged(boolean isLocallySilenced) throws RemoteException;

    void raiseHandStateAction(String callId, boolean isRaised) throws RemoteException;

    void setLocalCallSilenceState(String callId, boolean isMuted) throws RemoteException;

    /**
     * Ignores every callback and has no binder, so asBinder returns null.
     */
    class Default implements ITestAppControlCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        public void onCallAdded(int requestId, String callId) {
        }

        public void onGlobalMuteStateChanged(boolean isLocallySilenced) {
        }

        public void raiseHandStateAction(String callId, boolean isRaised) {
        }

        public void kickParticipantAction(String callId, ParticipantParcelable participantToKick) {
        }

        public void setLocalCallSilenceState(String callId, boolean isMuted) {
        }
    }

    abstract class Stub extends Binder implements ITestAppControlCallback {
        /**
         * Codes 1 to 5 must be identical in Stub's switch and in Proxy's transact calls, because
         * any mismatch routes a call to another method.
         */
        static final int TRANSACTION_kickParticipantAction = 4;
        static final int TRANSACTION_onCallAdded = 1;
        static final int TRANSACTION_onGlobalMuteStateChanged = 2;
        static final int TRANSACTION_raiseHandStateAction = 3;
        static final int TRANSACTION_setLocalCallSilenceState = 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Call codes FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION must start with the caller's
            // interface token. A mismatch makes enforceInterface throw before any argument is read.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onCallAdded /* 1 */:
                    // Reads the int before the string, the same order in which Proxy.onCallAdded
                    // writes them; changing the order on either side would misread the parcel.
                    onCallAdded(data.readInt(), data.readString());
                    break;
                case TRANSACTION_onGlobalMuteStateChanged /* 2 */:
                    // Booleans travel as ints, so any nonzero value is read as true.
                    onGlobalMuteStateChanged(data.readInt() != 0);
                    break;
                case TRANSACTION_raiseHandStateAction /* 3 */:
                    raiseHandStateAction(data.readString(), data.readInt() != 0);
                    break;
                case TRANSACTION_kickParticipantAction /* 4 */:
                    // The call id string comes first, followed by a marker-prefixed participant
                    // that may be null.
                    kickParticipantAction(data.readString(),
                            _Parcel.readTypedObject(data, ParticipantParcelable.CREATOR));
                    break;
                case TRANSACTION_setLocalCallSilenceState /* 5 */:
                    setLocalCallSilenceState(data.readString(), data.readInt() != 0);
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        /**
         * Returns null for a null binder, the registered local object when it lives in this
         * process, and a Proxy otherwise.
         */
        public static ITestAppControlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof ITestAppControlCallback)) {
                return new Proxy(obj);
            }
            return (ITestAppControlCallback) iin;
        }

        private static class Proxy implements ITestAppControlCallback {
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

            /**
             * Each Proxy method obtains a fresh parcel, writes the token before any argument, and
             * recycles the parcel in finally even if transact throws.
             */
            public void onCallAdded(int requestId, String callId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(requestId);
                    _data.writeString(callId);
                    // With FLAG_ONEWAY and no reply parcel, the caller does not block on the
                    // receiver, and the receiver's exceptions are not returned to it.
                    this.mRemote.transact(Stub.TRANSACTION_onCallAdded, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void onGlobalMuteStateChanged(boolean isLocallySilenced)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(isLocallySilenced ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_onGlobalMuteStateChanged, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void raiseHandStateAction(String callId, boolean isRaised)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeInt(isRaised ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_raiseHandStateAction, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void kickParticipantAction(String callId, ParticipantParcelable participantToKick)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(callId);
                    // Uses the same presence-marker encoding that Stub's readTypedObject decodes
                    // for this transaction.
                    _Parcel.writeTypedObject(_data, participantToKick, 0);
                    this.mRemote.transact(Stub.TRANSACTION_kickParticipantAction, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setLocalCallSilenceState(String callId, boolean isMuted)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(callId);
                    _data.writeInt(isMuted ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_setLocalCallSilenceState, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Holds only the single-object read and write helpers, because no method of this interface
     * passes a list.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> c) {
            // A zero marker means the sender wrote null and nothing follows it.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value,
                int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }
    }

    /**
     * Proxy writes this token first and Stub.onTransact enforces it, so both ends must share it
     * exactly.
     */
    String DESCRIPTOR = "androidx.core.telecom.test.ITestAppControlCallback";
}
