package androidx.core.telecom.extensions;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

/**
 * Listener for meeting summary state. Counts and speaker names are pushed one-way, and finishSync
 * marks the end of initialization.
 */
@ExperimentalAppActions
public interface IMeetingSummaryStateListener extends IInterface {
    /**
     * This sets a descriptor for the Java class, used in order to map class to binder instance.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.IMeetingSummaryStateListener";

    /**
     * @param count Updated participant count for the meeting.
     * @description This method is sending a participant count through aidl
     * to update the participant count for the meeting.
     */
    void updateParticipantCount(int count);


    /**
     * @param speakerName  Updated current speaker name for the meeting.
     * @description This method is sending a current speaker name through aidl
     * to update the speaker name for the meeting.
     */
    void updateCurrentSpeaker(String speakerName);

    /**
     * @description This method is sending signaling that the extension
     * initialization is complete.
     */
    void finishSync();

    /**
     * Default implementation for IMeetingSummaryStateListener.
     */
    class Default implements IMeetingSummaryStateListener {
        /**
         * The Default methods ignore every update. asBinder returns null, so writing one to a
         * parcel sends a null binder.
         */
        @Override
        public void updateParticipantCount(int count) {

        }

        @Override
        public void updateCurrentSpeaker(String speakerName) {

        }

        @Override
        public void finishSync() {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IMeetingSummaryStateListener {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers under DESCRIPTOR so asInterface returns this object directly in the same
            // process, bypassing parceling.
            this.attachInterface(this, DESCRIPTOR);
        }


        /**
         * updateCurrentSpeaker is +0, updateParticipantCount +1 and finishSync +2, which differs
         * from declaration order. These numbers are the shared protocol, and renumbering any of
         * them breaks an older peer.
         */
        static final int TRANSACTION_updateCurrentSpeaker = (IBinder.FIRST_CALL_TRANSACTION
                + 0);
        static final int TRANSACTION_updateParticipantCount = (IBinder.FIRST_CALL_TRANSACTION
                + 1);
        static final int TRANSACTION_finishSync = (IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * @description Cast an IBinder object into an IMeetingSummaryStateListener interface,
         * generating a proxy if needed.
         */
        public static IMeetingSummaryStateListener asInterface(android.os.IBinder obj) {
            // A null binder gives a null listener.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMeetingSummaryStateListener))) {
                return ((IMeetingSummaryStateListener) iin);
            }
            return new IMeetingSummaryStateListener.Stub.Proxy(obj);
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
                // Throws if the parcel's token is not this interface's descriptor. Only the method
                // code range is checked.
                data.enforceInterface(descriptor);
            }
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                // The count is passed through unchecked, so zero and negative values reach
                // updateParticipantCount as sent.
                case TRANSACTION_updateParticipantCount: {
                    int count = data.readInt();
                    this.updateParticipantCount(count);
                    return true;
                }
                case TRANSACTION_updateCurrentSpeaker: {
                    // readString returns null when the sender wrote null, so speakerName may be
                    // null.
                    String speakerName = data.readString();
                    this.updateCurrentSpeaker(speakerName);
                    return true;
                }
                // Carries nothing beyond the interface token.
                case TRANSACTION_finishSync: {
                    this.finishSync();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * @description Proxy forwarding IMeetingSummaryStateListener calls to a remote binder.
         */
        private static class Proxy implements IMeetingSummaryStateListener {
            /**
             * remote is the peer binder. asBinder hands it back, so re-sending this proxy forwards
             * the same remote object.
             */
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * @description Get the descriptor from the target interface.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * @description Sending current participant count to the remote side.
             *
             * @param count provides an updated participant count for the meeting session.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void updateParticipantCount(int count) {
                // The method signature does not declare RemoteException. Failures from obtaining,
                // writing or transacting are rethrown undeclared through sneakyThrow.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(count);
                        // One-way with a null reply: returns without waiting, and exceptions in
                        // the remote implementation are not reported here.
                        mRemote.transact(Stub.TRANSACTION_updateParticipantCount, _data, null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * @description Sending current speaker name through aidl to the remote side.
             *
             * @param speakerName provides an updated speaker name.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void updateCurrentSpeaker(String speakerName) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        // A null speaker name is written as a null string and read back as null.
                        _data.writeString(speakerName);
                        mRemote.transact(Stub.TRANSACTION_updateCurrentSpeaker, _data, null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * @description Sending signaling that the extension initialization is complete.
             *
             * @throws RemoteException remote operation has an error.
             */
            @Override
            public void finishSync() {
                // Oneway calls on one binder arrive in send order, so updates sent before this
                // reach the peer before it.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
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
             * Rethrows any throwable, including checked ones, without declaring it.
             */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown)
                    throws T {
                // The type variable is erased, so this throws the given throwable as is while the
                // compiler treats it as unchecked.
                throw (T) thrown;
            }
        }
    }
}
