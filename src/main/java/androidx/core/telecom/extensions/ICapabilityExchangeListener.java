package androidx.core.telecom.extensions;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.core.telecom.util.ExperimentalAppActions;

/**
 * Binder contract through which extensions are created on, and removed from, the receiving side.
 * Every proxy call is one-way, so nothing comes back in a reply. Each extension talks back through
 * the listener binder passed with it.
 */
@ExperimentalAppActions
public interface ICapabilityExchangeListener extends android.os.IInterface {
    /**
     * @description Descriptor of Java class, used to map class to Binder instance.
     */
    String DESCRIPTOR = "androidx.core.telecom.extensions.ICapabilityExchangeListener";

    /**
     * @param version supported version.
     * @param featureList supported features.
     * @param l client's listener.
     * @param packageName current voip call package name.
     * @throws android.os.RemoteException
     * @description This method is providing a Call Details Extension listener(denoted by "l" param)
     * together with the version (denoted by "version" param) and the currently supported
     * features (denoted by "featureList" param).
     */
    void onCreateCallDetailsExtension(int version, int[] featureList, ICallDetailsListener l,
                                      String packageName)
            throws
            android.os.RemoteException;

    /**
     * @description Creates the local call silence extension.
     *
     * @param version The supported local call silence version.
     * @param capabilities The list of supported local call silence capabilities.
     * @param l A bound {@link ILocalSilenceStateListener} for the newly created extension.
     */
    void onCreateLocalCallSilenceExtension(int version, int[] capabilities,
            ILocalSilenceStateListener l);

    /**
     * @param version The supported call icon version.
     * @param capabilities The list of supported call icon capabilities.
     * @param packageName  the app package name.
     * @param l A bound {@link ICallIconStateListener} for the newly created extension.
     * @description This method is providing a call icon extension listener
     * (denoted by "l" param), along with the version (denoted by "version" param)
     * and the currently supported features (denoted by "capabilities" param).
     */
    void onCreateCallIconExtension(int version, int[] capabilities, String packageName,
            ICallIconStateListener l);

    /**
     * @description Creates the meeting summary extension.
     *
     * @param version The supported meeting summary version.
     * @param l A bound {@link IMeetingSummaryStateListener} for the newly created extension.
     */
    void onCreateMeetingSummaryExtension(int version, IMeetingSummaryStateListener l)
            throws
            android.os.RemoteException;

    /**
     * @description Creates the participant extension.
     *
     * @param version      The supported participant version.
     * @param capabilities The list of capabilities that are supported for the current call.
     * @param l            A bound {@link IParticipantStateListener} for the newly created extension.
     */
    void onCreateParticipantExtension(int version, int[] capabilities, IParticipantStateListener l);

    /**
     * @description This method is providing a signaling to remove all of the
     * client's Extension instances.
     */
    void onRemoveExtensions();

    /**
     * Default implementation for ICapabilityExchangeListener.
     */
    class Default implements ICapabilityExchangeListener {
        /**
         * Every Default method is a no-op. asBinder returns null, so writing a Default into a
         * parcel sends a null binder, and the receiving asInterface turns that into a null
         * listener.
         */
        @Override
        public void onCreateCallDetailsExtension(int papiVersion, int[] supportedPapi,
                ICallDetailsListener listener, String packageName) {

        }

        @Override
        public void onCreateLocalCallSilenceExtension(int version, int[] capabilities,
                ILocalSilenceStateListener l) {

        }

        @Override
        public void onCreateCallIconExtension(int version, int[] capabilities, String packageName,
                ICallIconStateListener l) {

        }

        @Override
        public void onCreateMeetingSummaryExtension(int version, IMeetingSummaryStateListener l) {
        }

        @Override
        public void onCreateParticipantExtension(int version, int[] capabilities,
                IParticipantStateListener l) {

        }

        @Override
        public void onRemoveExtensions() {

        }

        @Override
        public IBinder asBinder() {
            // Null means no binder object backs this instance.
            return null;
        }
    }

    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements ICapabilityExchangeListener {
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR. queryLocalInterface in asInterface can then
            // hand it back directly to callers in the same process, with no parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * These codes are the wire protocol shared with the peer, and both ends must map each
         * method to the same number. They do not follow declaration order: participant is +0 and
         * meeting summary is +5. Never renumber an existing code, and give a new method an unused
         * offset.
         */
        static final int TRANSACTION_onCreateCallDetailsExtension = (IBinder.FIRST_CALL_TRANSACTION
                + 1);
        static final int TRANSACTION_onCreateLocalCallSilenceExtension =
                (IBinder.FIRST_CALL_TRANSACTION
                        + 3);
        static final int TRANSACTION_onRemoveExtensions = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onCreateParticipantExtension = (IBinder.FIRST_CALL_TRANSACTION
                + 0);
        static final int TRANSACTION_onCreateCallIconExtension = (IBinder.FIRST_CALL_TRANSACTION
                + 4);
        /**
         * +5 is the highest offset in use. All six codes fall inside
         * FIRST_CALL_TRANSACTION..LAST_CALL_TRANSACTION, so onTransact checks the interface token
         * on each of them.
         */
        static final int TRANSACTION_onCreateMeetingSummaryExtension =
                (IBinder.FIRST_CALL_TRANSACTION
                        + 5);

        /**
         * @description Cast an IBinder object into an ICapabilityExchangeListener interface,
         * generating a proxy if needed.
         */
        public static ICapabilityExchangeListener asInterface(android.os.IBinder obj) {
            // A null binder yields a null interface. Implementations of the create methods can
            // therefore receive a null listener.
            if ((obj == null)) {
                return null;
            }
            // For a binder in the same process, the Stub itself is returned. Calls then become
            // plain Java calls that run synchronously on the caller's thread, not one-way
            // transactions.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ICapabilityExchangeListener))) {
                return ((ICapabilityExchangeListener) iin);
            }
            // Any other binder is wrapped without checking what it implements. The mismatch is
            // caught by enforceInterface on the receiving side.
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * reply is never written for the method codes, because every proxy sends FLAG_ONEWAY with
         * a null reply parcel.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws
                android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            // Method codes must begin with the token written by writeInterfaceToken.
            // enforceInterface throws if the descriptor differs, so a parcel built for another
            // interface is never decoded here.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            // INTERFACE_TRANSACTION lies outside the method range, so it is answered without the
            // token check. It lets a peer ask which descriptor this binder serves.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                // Each case reads fields in exactly the order its proxy writes them. A Parcel
                // carries no field names, so reordering either side shifts every later value.
                case TRANSACTION_onCreateParticipantExtension: {
                    int papi = data.readInt();
                    // createIntArray returns null when the sender wrote a null array, so
                    // capabilities may be null.
                    int[] capabilities = data.createIntArray();
                    IParticipantStateListener l =
                            IParticipantStateListener.Stub.asInterface(
                                    data.readStrongBinder());
                    this.onCreateParticipantExtension(papi, capabilities, l);
                    return true;
                }
                case TRANSACTION_onCreateCallDetailsExtension: {
                    int papi = data.readInt();
                    int[] capabilities = data.createIntArray();
                    ICallDetailsListener l =
                            ICallDetailsListener.Stub.asInterface(data.readStrongBinder());
                    // Here the listener comes before the package name. The call icon case reads
                    // them the other way round. Each order matches its own proxy, so do not copy
                    // one onto the other.
                    String packageName = data.readString();
                    this.onCreateCallDetailsExtension(papi, capabilities, l, packageName);
                    return true;
                }
                // The only payload is the interface token, which has already been checked.
                case TRANSACTION_onRemoveExtensions: {
                    this.onRemoveExtensions();
                    return true;
                }
                case TRANSACTION_onCreateLocalCallSilenceExtension: {
                    int version = data.readInt();
                    int[] capabilities = data.createIntArray();
                    ILocalSilenceStateListener l =
                            ILocalSilenceStateListener.Stub.asInterface(data.readStrongBinder());
                    this.onCreateLocalCallSilenceExtension(version, capabilities, l);
                    return true;
                }
                case TRANSACTION_onCreateCallIconExtension: {
                    int version = data.readInt();
                    int[] capabilities = data.createIntArray();
                    // The package name is read before the listener, matching the write order in
                    // onCreateCallIconExtension's proxy.
                    String packageName = data.readString();
                    ICallIconStateListener l =
                            ICallIconStateListener.Stub.asInterface(data.readStrongBinder());
                    this.onCreateCallIconExtension(version, capabilities, packageName, l);
                    return true;
                }
                case TRANSACTION_onCreateMeetingSummaryExtension: {
                    int version =  data.readInt();
                    IMeetingSummaryStateListener l =
                            IMeetingSummaryStateListener.Stub.asInterface(data.readStrongBinder());
                    this.onCreateMeetingSummaryExtension(version, l);
                    return true;
                }
                default: {
                    // Unknown codes fall through to Binder's base handling, which answers the
                    // standard system transactions and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * @description Proxy forwarding ICapabilityExchangeListener calls to a remote binder.
         */
        private static class Proxy implements ICapabilityExchangeListener {
            /**
             * @description Constructor for ICapabilityExchangeListener.Proxy class.
             * @param remote The remote binder to forward calls to.
             */
            Proxy(android.os.IBinder remote) {
                // mRemote is the peer binder. Every method transacts on it, and asBinder returns
                // it, so writing this proxy into a parcel forwards the same remote object.
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * @description Returns a string connected to client's interface.
             */
            public String getInterfaceDescriptor() {
                // Returns the local constant and does not query the remote.
                return DESCRIPTOR;
            }

            /**
             * @description Sending call details extension information to InCall UI.
             *
             * @param version  provides a negotiated version number.
             * @param supportedPapi  provides features that supported on framework
             *                            and client side.
             * @param l  provides sub-listener for callback function.
             * @param packageName voip application package name
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onCreateCallDetailsExtension(int version, int[] supportedPapi,
                    ICallDetailsListener l, String packageName)
                    throws
                    android.os.RemoteException {
                // Parcels come from a pool and must be recycled in finally, also when a write or
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    // The token must be written first, because the receiver enforces it before
                    // reading anything else.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    _data.writeIntArray(supportedPapi);
                    _data.writeStrongInterface(l);
                    _data.writeString(packageName);

                    // FLAG_ONEWAY with a null reply means transact does not wait for the peer to
                    // run the method. Exceptions thrown by the remote implementation never reach
                    // this caller.
                    mRemote.transact(TRANSACTION_onCreateCallDetailsExtension, _data, null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * @description Sending Local Call Silence capabilities to InCall UI.
             *
             * @param version  provides a negotiated version number.
             * @param supportedPapi  provides features that supported on framework
             *                            and client side.
             * @param l  provides sub-listener for callback function.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onCreateLocalCallSilenceExtension(int version, int[] supportedPapi,
                    ILocalSilenceStateListener l) {
                // This method does not declare RemoteException. Checked failures from transact are
                // therefore rethrown undeclared through sneakyThrow rather than wrapped, so
                // callers can still see a RemoteException despite the signature.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(version);
                        _data.writeIntArray(supportedPapi);
                        _data.writeStrongInterface(l);

                        mRemote.transact(TRANSACTION_onCreateLocalCallSilenceExtension, _data,
                                null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    // The throw keyword only satisfies the compiler. sneakyThrow never returns
                    // normally.
                    throw sneakyThrow(t);
                }
            }

            /**
             * @description Sending call icon extension information to InCall UI.
             *
             * @param version        provides a negotiated version number.
             * @param capabilities   provides features that supported on framework
             *                       and client side.
             * @param packageName    provides the package name of the current VoIP application.
             * @param l              provides sub-listener for callback function.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onCreateCallIconExtension(int version, int[] capabilities,
                    String packageName, ICallIconStateListener l) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(version);
                        _data.writeIntArray(capabilities);
                        // The package name is written before the listener. The stub's call icon
                        // case reads in this order.
                        _data.writeString(packageName);
                        _data.writeStrongInterface(l);
                        mRemote.transact(TRANSACTION_onCreateCallIconExtension, _data, null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * @description Sending meeting summary extension information to InCall UI.
             *
             * @param version        provides a negotiated version number.
             * @param l              provides sub-listener for callback function.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onCreateMeetingSummaryExtension(int version, IMeetingSummaryStateListener l)
                    throws android.os.RemoteException {
                // This method declares RemoteException, so transact failures propagate directly
                // and no sneakyThrow wrapper is needed.
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(version);
                    _data.writeStrongInterface(l);
                    mRemote.transact(TRANSACTION_onCreateMeetingSummaryExtension, _data,
                            null,
                            android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * @description Sending participant extension information to InCall UI.
             *
             * @param version          provides a negotiated version number.
             * @param supportedPapi    provides features that supported on framework
             *                         and client side.
             * @param l                provides sub-listener for callback function.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onCreateParticipantExtension(int version, int[] supportedPapi,
                    IParticipantStateListener l) {
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _data.writeInt(version);
                        _data.writeIntArray(supportedPapi);
                        _data.writeStrongInterface(l);

                        mRemote.transact(TRANSACTION_onCreateParticipantExtension, _data, null,
                                android.os.IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable t) {
                    throw sneakyThrow(t);
                }
            }

            /**
             * @description Sending signaling to InCall UI to removing all of client's extensions.
             *
             * @throws RemoteException if remote operation has an error.
             */
            @Override
            public void onRemoveExtensions() {
                // There are no arguments, so only the token is sent.
                try {
                    android.os.Parcel _data = android.os.Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);

                        mRemote.transact(TRANSACTION_onRemoveExtensions, _data, null,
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
                // The cast to T is erased at runtime, so the original throwable is thrown
                // unchanged while the compiler treats it as unchecked.
                throw (T) thrown;
            }
        }
    }
}
