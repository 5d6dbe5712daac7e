/*
 * Defines one binder IPC call, uploadImage, which carries a list of path strings, two strings, two
 * longs, a further string and an int to whoever implements the interface. Stub is the receiving
 * side: a subclass supplies uploadImage, and onTransact unpacks each incoming parcel and calls it.
 * asInterface gives callers either the local Stub itself, when the binder belongs to this process,
 * or a Proxy that packs the same arguments into a parcel and sends them with transact. The Proxy's
 * write order and the Stub's read order must match exactly, because a parcel holds no field names.
 */
package com.milavan.android.zpb.aidl;

public interface IUploadInterface extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IUploadInterface {
        private static final String DESCRIPTOR = "com.milavan.android.zpb.aidl.IUploadInterface";

        /**
         * Construct the stub at attach it to the binder.
         */
        public Stub() {
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it and skip the Proxy for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.milavan.android.zpb.aidl.IUploadInterface interface,
         * generating a proxy if needed.
         */
        public static IUploadInterface asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so its methods are called
            // directly instead of through parcels.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IUploadInterface))) {
                return ((IUploadInterface) iin);
            }
            return new IUploadInterface.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with the same string the Proxy writes
                // as its interface token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_uploadImage: {
                    // Throws SecurityException if the caller's interface token differs from
                    // DESCRIPTOR, so parcels meant for another interface are rejected before any
                    // field is read.
                    data.enforceInterface(descriptor);
                    java.util.List<java.lang.String> _arg0;
                    // Fields are read in the order Proxy.uploadImage writes them: string list,
                    // string, long, long, string, int; reordering either side alone would mix up
                    // the values.
                    _arg0 = data.createStringArrayList();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    long _arg2;
                    _arg2 = data.readLong();
                    long _arg3;
                    _arg3 = data.readLong();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    int _arg5;
                    _arg5 = data.readInt();
                    this.uploadImage(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Pairs with readException on the Proxy side; without it the caller would
                    // misread the reply parcel.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IUploadInterface {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void uploadImage(java.util.List<java.lang.String> paths, java.lang.String cpCode, long bizId, long batchId, java.lang.String collectionId, int itemType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token is checked by enforceInterface on the receiving Stub.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(paths);
                    _data.writeString(cpCode);
                    _data.writeLong(bizId);
                    _data.writeLong(batchId);
                    _data.writeString(collectionId);
                    _data.writeInt(itemType);
                    // Flags 0 makes this a blocking call that waits for the reply parcel.
                    mRemote.transact(Stub.TRANSACTION_uploadImage, _data, _reply, 0);
                    // Rethrows on the calling side any exception that the remote side wrote into
                    // the reply.
                    _reply.readException();
                } finally {
                    // The finally block returns both pooled parcels even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The only method code; onTransact dispatches on it, and codes below
         * FIRST_CALL_TRANSACTION belong to the framework.
         */
        static final int TRANSACTION_uploadImage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }

    void uploadImage(java.util.List<java.lang.String> paths, java.lang.String cpCode, long bizId, long batchId, java.lang.String collectionId, int itemType) throws android.os.RemoteException;
}
