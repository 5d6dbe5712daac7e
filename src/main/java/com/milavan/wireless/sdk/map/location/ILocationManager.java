/*
 * Lets a client, possibly in another process, drive LocationService: register or unregister an
 * ILocationListener and start periodic locating. A client turns the binder from its service
 * connection into this interface with Stub.asInterface, which yields the local stub or a Proxy.
 * Every Proxy method funnels through one private call method, which writes the interface token and
 * then either the listener's binder or the interval. Stub.onTransact reads the same value back by
 * transaction code before calling the service's implementation. Listeners travel as binder objects
 * and are rebuilt on the service side with ILocationListener.Stub.asInterface.
 */
package com.milavan.wireless.sdk.map.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface of LocationService (what an AIDL file would give): register or unregister
 * a listener, start locating every given number of seconds.
 */
public interface ILocationManager extends IInterface {

    void registerCallback(ILocationListener listener) throws RemoteException;

    void unregisterCallback(ILocationListener listener) throws RemoteException;

    void startLocation(int interval) throws RemoteException;

    abstract class Stub extends Binder implements ILocationManager {
        private static final String DESCRIPTOR = "com.milavan.wireless.sdk.map.location.ILocationManager";
        /**
         * The three codes are consecutive from FIRST_CALL_TRANSACTION. Proxy and onTransact both
         * dispatch on them, so their values must stay identical on both sides.
         */
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_startLocation = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILocationManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocationManager) {
                return (ILocationManager) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // When the client sent a null binder, readStrongBinder yields null and
                    // asInterface turns it into a null listener. LocationService then ignores it.
                    registerCallback(ILocationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterCallback:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(ILocationListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_startLocation:
                    data.enforceInterface(DESCRIPTOR);
                    // The interval arrives unchecked. Only LocationService.startLocation clamps it
                    // to at least one second.
                    startLocation(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocationManager {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(ILocationListener listener) throws RemoteException {
                call(TRANSACTION_registerCallback, listener, 0);
            }

            @Override
            public void unregisterCallback(ILocationListener listener) throws RemoteException {
                call(TRANSACTION_unregisterCallback, listener, 0);
            }

            @Override
            public void startLocation(int interval) throws RemoteException {
                call(TRANSACTION_startLocation, null, interval);
            }

            /**
             * Shared by all three Proxy methods. The transaction code alone chooses the payload:
             * the interval for startLocation, otherwise the listener's binder. The unused argument
             * is ignored, so a new transaction with another payload needs its own branch here and
             * in onTransact.
             */
            private void call(int code, ILocationListener listener, int interval) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == TRANSACTION_startLocation) {
                        data.writeInt(interval);
                    } else {
                        // A null listener is written as a null binder, which onTransact turns back
                        // into a null listener.
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    }
                    // A synchronous transaction: the caller blocks until the service method
                    // returns, and readException rethrows what the service side reported.
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
