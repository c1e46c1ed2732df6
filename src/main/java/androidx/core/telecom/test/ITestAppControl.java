/*
 * Defines a one-way Binder interface for driving a test call app: adding a call, registering a
 * callback, and pushing participants, the active participant, raised hands, the locally silenced
 * flag and a call icon. Stub.onTransact checks the token, reads each argument in the order Proxy
 * wrote it and dispatches by transaction code, while asInterface returns either the local object
 * or a Proxy. _Parcel holds the nullable-object and list encoding used on both sides, so changing
 * it changes the wire layout of every method that relies on it.
 */
package androidx.core.telecom.test;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.core.telecom.extensions.Capability;
import androidx.core.telecom.extensions.ParticipantParcelable;

import java.util.List;

public interface ITestAppControl extends IInterface {
    void addCall(int direction, List<Capability> capabilities, boolean isTransactional)
            throws RemoteException;

    void setCallback(ITestAppControlCallback callback) throws RemoteException;

    void updateActiveParticipant(ParticipantParcelable activeParticipant) throws RemoteException;

    void updateCallIcon(Uri uri) throws RemoteException;

    void updateIsLocallySilenced(boolean isLocallySilenced) throws RemoteException;

    void updateParticipants(List<ParticipantParcelable> participants) throws RemoteException;

    void updateRaisedHands(List<ParticipantParcelable> raisedHands) throws RemoteException;

    /**
     * No-op implementation: every call is ignored, and asBinder returns null, so this object has
     * no binder to send.
     */
    class Default implements ITestAppControl {
        @Override
        public IBinder asBinder() {
            return null;
        }

        public void addCall(int direction, List<Capability> capabilities, boolean isTransactional) {
        }

        public void updateParticipants(List<ParticipantParcelable> participants) {
        }

        public void updateActiveParticipant(ParticipantParcelable activeParticipant) {
        }

        public void updateRaisedHands(List<ParticipantParcelable> raisedHands) {
        }

        public void updateIsLocallySilenced(boolean isLocallySilenced) {
        }

        public void updateCallIcon(Uri icon) {
        }

        public void setCallback(ITestAppControlCallback callback) {
        }
    }

    abstract class Stub extends Binder implements ITestAppControl {
        /**
         * Codes 1 to 7 identify the methods on the wire, so Stub's switch and every Proxy method
         * must use the same value for each method.
         */
        static final int TRANSACTION_addCall = 2;
        static final int TRANSACTION_setCallback = 1;
        static final int TRANSACTION_updateActiveParticipant = 4;
        static final int TRANSACTION_updateCallIcon = 7;
        static final int TRANSACTION_updateIsLocallySilenced = 6;
        static final int TRANSACTION_updateParticipants = 3;
        static final int TRANSACTION_updateRaisedHands = 5;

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
                case TRANSACTION_setCallback /* 1 */:
                    // Rebuilds the callback from its binder: a callback from another process
                    // arrives as an ITestAppControlCallback Proxy, and a null binder gives null.
                    setCallback(ITestAppControlCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_addCall /* 2 */:
                    // Java evaluates these arguments left to right, which matches the write order
                    // in Proxy.addCall: the direction int, the capability list, then the
                    // transactional flag as an int, where any nonzero value reads as true.
                    addCall(data.readInt(), data.createTypedArrayList(Capability.CREATOR),
                            data.readInt() != 0);
                    break;
                case TRANSACTION_updateParticipants /* 3 */:
                    updateParticipants(
                            data.createTypedArrayList(ParticipantParcelable.CREATOR)
                    );
                    break;
                case TRANSACTION_updateActiveParticipant /* 4 */:
                    // Reads the 0/1 presence marker that _Parcel.writeTypedObject writes first, so
                    // a marker of 0 yields a null participant.
                    updateActiveParticipant(
                            _Parcel.readTypedObject(data,
                                    ParticipantParcelable.CREATOR));
                    break;
                case TRANSACTION_updateRaisedHands /* 5 */:
                    updateRaisedHands(
                            data.createTypedArrayList(ParticipantParcelable.CREATOR)
                    );
                    break;
                case TRANSACTION_updateIsLocallySilenced /* 6 */:
                    updateIsLocallySilenced(data.readInt() != 0);
                    break;
                case TRANSACTION_updateCallIcon /* 7 */:
                    // Uses the same marker scheme, so a null icon sent by the caller arrives as
                    // null.
                    updateCallIcon(_Parcel.readTypedObject(data, Uri.CREATOR));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        public static ITestAppControl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Any binder not registered locally under DESCRIPTOR with this type is wrapped in a
            // Proxy.
            if (iin == null || !(iin instanceof ITestAppControl)) {
                return new Proxy(obj);
            }
            return (ITestAppControl) iin;
        }

        private static class Proxy implements ITestAppControl {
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
             * Unlike the Proxy of the participant listener, these methods declare RemoteException,
             * so a failed transact propagates to the caller directly.
             */
            public void addCall(int direction, List<Capability> capabilities,
                    boolean isTransactional)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(direction);
                    _Parcel.writeTypedList(_data, capabilities, 0);
                    _data.writeInt(isTransactional ? 1 : 0);
                    // The call is one-way with no reply parcel, so it returns once the transaction
                    // is handed off, and the receiver's result or exception never comes back.
                    this.mRemote.transact(Stub.TRANSACTION_addCall, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even if writing or
                    // transact throws.
                    _data.recycle();
                }
            }

            public void updateParticipants(List<ParticipantParcelable> participants)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeTypedList(_data, participants, 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateParticipants, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateActiveParticipant(ParticipantParcelable activeParticipant)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, activeParticipant, 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateActiveParticipant, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateRaisedHands(List<ParticipantParcelable> raisedHands)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeTypedList(_data, raisedHands, 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateRaisedHands, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateIsLocallySilenced(boolean isLocallySilenced)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(isLocallySilenced ? 1 : 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateIsLocallySilenced, _data,
                            null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void updateCallIcon(Uri icon) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _Parcel.writeTypedObject(_data, icon, 0);
                    this.mRemote.transact(Stub.TRANSACTION_updateCallIcon, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void setCallback(ITestAppControlCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(Stub.TRANSACTION_setCallback, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Helpers shared by Stub and Proxy; as private members of a class nested in this interface,
     * they can still be reached from the other types nested in it.
     */
    class _Parcel {
        /**
         * Reads an int marker: a nonzero marker means an object follows and c builds it from the
         * parcel, while zero means null and nothing more is read.
         */
        private static <T> T readTypedObject(Parcel parcel,
                Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            }
            return null;
        }

        /**
         * Writes 1 followed by the object's own fields, or just 0 for null, which is the layout
         * that readTypedObject expects.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value,
                int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
                return;
            }
            parcel.writeInt(0);
        }

        /**
         * Writes -1 for a null list, otherwise the size followed by each element with its own
         * marker. For example, a two-element list whose second entry is null becomes 2, 1, the
         * first element's fields, 0, and createTypedArrayList on the Stub side reads that same
         * layout back.
         */
        private static <T extends Parcelable> void writeTypedList(
                Parcel parcel, List<T> value, int parcelableFlags) {
            if (value == null) {
                parcel.writeInt(-1);
                return;
            }
            int n = value.size();
            parcel.writeInt(n);
            for (int i = 0; i < n; i++) {
                writeTypedObject(parcel, value.get(i), parcelableFlags);
            }
        }
    }

    /**
     * Every Proxy call writes this token first and Stub.onTransact enforces it, so both processes
     * must agree on it exactly.
     */
    String DESCRIPTOR = "androidx.core.telecom.test.ITestAppControl";
}
