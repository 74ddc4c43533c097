/*
 * Stand-in for the SKMS agent's AIDL stub (package com.quavotix.android.agent, a separate app): the
 * agent's service extends it; clients turn the bound IBinder into the interface with asInterface, which
 * gives the local object in the same process and a Binder proxy otherwise.
 */
package com.quavotix.android.agent;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class AgentServiceStub extends Binder implements a_2 {

    private static final String DESCRIPTOR = "com.quavotix.android.agent.a";
    private static final int CALL = IBinder.FIRST_CALL_TRANSACTION;

    public AgentServiceStub() {
        attachInterface(this, DESCRIPTOR);
    }

    public static a_2 asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        if (local instanceof a_2) {
            return (a_2) local;
        }
        return new Proxy(binder);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == CALL) {
            data.enforceInterface(DESCRIPTOR);
            SKMSData arg = data.readInt() != 0 ? SKMSData.CREATOR.createFromParcel(data) : null;
            String result = a(arg);
            reply.writeNoException();
            reply.writeString(result);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements a_2 {

        private final IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public String a(SKMSData arg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                if (arg != null) {
                    data.writeInt(1);
                    arg.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                remote.transact(CALL, data, reply, 0);
                reply.readException();
                return reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
