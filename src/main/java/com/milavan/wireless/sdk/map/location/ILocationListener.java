/*
 * Carries one location result from LocationService to a listener across a binder boundary. The
 * sending side gets either the local Stub or a Proxy from Stub.asInterface.
 * Proxy.onLocationMessage flattens the success flag and the optional entity into a Parcel and
 * transacts. Stub.onTransact on the receiving side reads them back in the same order and calls the
 * implementation's onLocationMessage. Both sides must agree on DESCRIPTOR and the transaction
 * code.
 */
package com.milavan.wireless.sdk.map.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback of LocationService (the binder interface an AIDL file would give): each fix, or a
 * failure, is reported through onLocationMessage.
 */
public interface ILocationListener extends IInterface {

    void onLocationMessage(boolean success, LocationEntity locationEntity) throws RemoteException;

    abstract class Stub extends Binder implements ILocationListener {
        /**
         * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
         * so both sides must hold the same string or the call is rejected.
         */
        private static final String DESCRIPTOR = "com.milavan.wireless.sdk.map.location.ILocationListener";
        static final int TRANSACTION_onLocationMessage = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder living in this process returns the Stub itself, so
         * calls are plain Java calls with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static ILocationListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILocationListener) {
                return (ILocationListener) iin;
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
                case TRANSACTION_onLocationMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must mirror Proxy's writes exactly: an int for success, then a
                    // presence int where 0 means a null entity, then the entity's own fields.
                    boolean success = data.readInt() != 0;
                    LocationEntity entity = data.readInt() != 0 ? LocationEntity.CREATOR.createFromParcel(data) : null;
                    onLocationMessage(success, entity);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILocationListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onLocationMessage(boolean success, LocationEntity locationEntity) throws RemoteException {
                // Both parcels come from the platform pool and are recycled in the finally block
                // even when transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(success ? 1 : 0);
                    if (locationEntity != null) {
                        data.writeInt(1);
                        locationEntity.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make this a blocking call that returns only after the remote
                    // onLocationMessage finishes. readException then rethrows any exception the
                    // other side wrote into the reply.
                    mRemote.transact(TRANSACTION_onLocationMessage, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
