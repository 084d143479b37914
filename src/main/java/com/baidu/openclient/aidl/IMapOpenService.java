/*
 * Sends a single registration call, setCallback, across a binder. asInterface returns either the
 * local object found under DESCRIPTOR or a MapOpenServiceProxy, which sends the callback's binder
 * as transaction code 1. MapOpenServiceStub.onTransact reads that binder back and rebuilds it as
 * an IOpenClientCallback through OpenClientCallbackStub.asInterface. The service can then call
 * onResult on the client, directly in-process or through a proxy.
 */
package com.baidu.openclient.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMapOpenService extends IInterface {
    public static abstract class MapOpenServiceStub extends Binder implements IMapOpenService {
        // 用于识别远端Service类
        private static final String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IMapOpenService";

        public MapOpenServiceStub() {

        }

        public static IMapOpenService asInterface(IBinder paramIBinder) {
            IMapOpenService mapOpenService = null;
            if (paramIBinder != null) {
                IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
                if ((localIInterface != null) && ((localIInterface instanceof IMapOpenService))) {
                    mapOpenService = (IMapOpenService) localIInterface;

                } else {
                    mapOpenService = new MapOpenServiceProxy(paramIBinder);

                }
            }
            return mapOpenService;

        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2,
                int paramInt2) throws RemoteException {
            boolean bool = false;

            // Code 1 must match the code MapOpenServiceProxy.setCallback passes to transact.
            switch (paramInt1) {
                case 1:
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    // asInterface maps a null binder to null, so the subclass's setCallback may
                    // receive a null callback.
                    setCallback(IOpenClientCallback.OpenClientCallbackStub.asInterface(paramParcel1.readStrongBinder()));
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

        private static class MapOpenServiceProxy implements IMapOpenService {

            // IBinder句柄
            private IBinder remote;

            MapOpenServiceProxy(IBinder iBinder) {
                remote = iBinder;

            }

            @Override
            public IBinder asBinder() {
                return remote;

            }

            @Override
            public void setCallback(IOpenClientCallback paramIOpenClientCallback)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    IBinder localIBinder = null;
                    // Only the callback's binder crosses the process boundary, and a null callback
                    // is sent as a null binder rather than rejected.
                    if (paramIOpenClientCallback != null)
                        localIBinder = paramIOpenClientCallback.asBinder();
                    _data.writeStrongBinder(localIBinder);
                    remote.transact(1, _data, _reply, 0);
                    // No value is returned, but readException still turns a failure recorded by
                    // the remote side into an exception here.
                    _reply.readException();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

            }
        }
    }

    void setCallback(IOpenClientCallback paramIOpenClientCallback) throws RemoteException;

}
