/*
 * Defines a two-method binder interface and how its calls are packed and unpacked on each side. A
 * caller gets an IComOpenClient from asInterface. That is the in-process object when the binder
 * has one registered under DESCRIPTOR, and otherwise a ComOpenClientProxy wrapping the binder. The
 * proxy writes the interface token and arguments into a Parcel, sends code 1 for queryInfo or code
 * 2 for dispatchCommand, then reads back the exception marker and the result.
 * ComOpenClientStub.onTransact checks the token, reads the arguments in the same order, calls the
 * subclass's method and writes the reply, so both sides must keep codes and argument order
 * identical.
 */
package com.baidu.openclient.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IComOpenClient extends android.os.IInterface {
    public static abstract class ComOpenClientStub extends android.os.Binder
            implements com.baidu.openclient.aidl.IComOpenClient {
        // 用于识别远端Service类
        private static final String DESCRIPTOR = "com.baidu.mapframework.open.aidl.IComOpenClient";

        public ComOpenClientStub() {

        }

        /**
         * A null binder yields null, so callers must check the result before calling through it.
         */
        public static com.baidu.openclient.aidl.IComOpenClient asInterface(IBinder paramIBinder) {

            IComOpenClient comOpenClient = null;
            if (paramIBinder != null) {
                IInterface localIInterface = paramIBinder.queryLocalInterface(DESCRIPTOR);
                if ((localIInterface != null) && ((localIInterface instanceof IComOpenClient))) {
                    comOpenClient = (IComOpenClient) localIInterface;
                } else {
                    comOpenClient = new ComOpenClientProxy(paramIBinder);
                }

            }
            return comOpenClient;

        }

        @Override
        public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2,
                int paramInt2) throws RemoteException {

            boolean bool = false;

            // Codes 1 and 2 must match the codes the proxy passes to transact; any other code is
            // handed to Binder's default handling.
            switch (paramInt1) {

                case 1598968902:// INTERFACE_TRANSACTION
                    paramParcel2.writeString(DESCRIPTOR);
                    bool = true;
                    break;

                case 1:

                    // enforceInterface throws a SecurityException when the caller wrote a
                    // different interface token, so a mismatched caller never reaches queryInfo.
                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String tempResult = queryInfo(paramParcel1.readString());
                    // The no-exception marker must come before the result because the proxy calls
                    // readException before readString.
                    paramParcel2.writeNoException();
                    paramParcel2.writeString(tempResult);
                    bool = true;
                    break;

                case 2:

                    paramParcel1.enforceInterface(DESCRIPTOR);
                    String str1 = paramParcel1.readString();
                    String str2 = paramParcel1.readString();
                    Bundle localBundle = null;
                    // An int flag precedes the Bundle, mirroring the proxy: 0 means the sender
                    // passed null, and any other value means a Bundle follows in the parcel.
                    if (paramParcel1.readInt() != 0) {
                        localBundle = (Bundle) Bundle.CREATOR.createFromParcel(paramParcel1);
                    }
                    boolean returnCode = dispatchCommand(str1, str2, localBundle);
                    paramParcel2.writeNoException();
                    // The boolean crosses as an int, 1 for true and 0 for false.
                    paramParcel2.writeInt(returnCode ? 1 : 0);
                    bool = true;
                    break;

                default:
                    bool = super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
                    break;

            }

            return bool;

        }

        private static class ComOpenClientProxy implements IComOpenClient {

            // IBinder句柄
            private IBinder remote;

            ComOpenClientProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String queryInfo(String paramString1) throws RemoteException {

                // Both parcels are taken from the pool and recycled in the finally block, even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String tempResult = null;

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(paramString1);
                    remote.transact(1, _data, _reply, 0);
                    // readException rethrows an exception the remote side recorded, before any
                    // result is read.
                    _reply.readException();
                    tempResult = _reply.readString();

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return tempResult;
            }

            @Override
            public boolean dispatchCommand(String paramString1, String paramString2,
                    Bundle paramBundle) throws RemoteException {

                boolean returnCode = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(paramString1);
                    _data.writeString(paramString2);

                    if (paramBundle != null) {
                        _data.writeInt(1);
                        paramBundle.writeToParcel(_data, 0);

                    } else {
                        _data.writeInt(0);

                    }
                    remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int from the reply counts as true.
                    returnCode = _reply.readInt() != 0 ? true : false;

                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return returnCode;
            }

        }
    }

    String queryInfo(String paramString) throws RemoteException;

    boolean dispatchCommand(String paramString1, String paramString2, Bundle paramBundle)
            throws RemoteException;

}
