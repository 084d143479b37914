/*
 * Delivers one callback, onResult, whose single argument is a binder object, to a subclass of
 * OpenClientCallbackStub. The stub registers itself with attachInterface, so asInterface on a
 * binder from the same process returns the stub directly and no parceling happens. For a remote
 * binder, asInterface builds OpenClientCallbackProxy, which sends the argument as transaction code
 * 1. onTransact checks the interface token, reads the binder back and passes it to onResult.
 */
package com.baidu.openclient.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOpenClientCallback extends IInterface {
    public static abstract class OpenClientCallbackStub extends Binder
            implements IOpenClientCallback {

        // 用于识别远端Service类
        private static final String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IOpenClientCallback";

        public OpenClientCallbackStub() {
            // 将本对象作为DESCRIPTOR对应的本地接口关联到这个Binder
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOpenClientCallback asInterface(IBinder paramIBinder) {
            IOpenClientCallback openClientCallback = null;
            if (paramIBinder != null) {
                IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
                if ((localIInterface != null) && ((localIInterface instanceof IOpenClientCallback))) {
                    openClientCallback = (IOpenClientCallback) localIInterface;

                } else {
                    openClientCallback = new OpenClientCallbackProxy(paramIBinder);

                }
            }
            return openClientCallback;

        }

        /**
         * Returning this makes the stub itself the binder that IMapOpenService's proxy writes with
         * writeStrongBinder in setCallback.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2,
                int paramInt2) throws RemoteException {

            boolean bool = false;
            switch (paramInt1) {
                case 1:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // The received binder is passed on unchanged; turning it into a typed
                    // interface is left to the onResult implementation.
                    onResult(paramParcel1.readStrongBinder());
                    paramParcel2.writeNoException();
                    bool = true;
                    break;

                case 1598968902:// INTERFACE_TRANSACTION
                    paramParcel2.writeString(DESCRIPTOR);
                    bool = true;
                    break;

                default:
                    bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                    break;
            }

            return bool;
        }

        private static class OpenClientCallbackProxy implements IOpenClientCallback {

            // IBinder句柄
            private IBinder remote;

            OpenClientCallbackProxy(IBinder iBinder) {
                remote = iBinder;

            }

            @Override
            public void onResult(IBinder paramIBinder) throws RemoteException {

                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The argument may be null, and the receiving stub then passes null to
                    // onResult.
                    _data.writeStrongBinder(paramIBinder);
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    void onResult(IBinder paramIBinder) throws RemoteException;

}
