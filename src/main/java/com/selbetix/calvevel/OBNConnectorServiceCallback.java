package com.selbetix.calvevel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The callback a client of OBNConnectorService registers through
 * IOBNConnectorService.registCallback. The service calls callbackOBNConnector with
 * OBNConnectorService.CALLBACKTYPE_OBDINFO or CALLBACKTYPE_OBDALERT when a car app sends OBD
 * data. Written as the AIDL compiler would write it: Stub is the receiving side, Proxy the
 * calling side when the two live in different processes.
 */
public interface OBNConnectorServiceCallback extends IInterface
{
	public void callbackOBNConnector(int type) throws RemoteException;

	public static abstract class Stub extends Binder implements OBNConnectorServiceCallback
	{
		private static final String DESCRIPTOR = "com.selbetix.calvevel.OBNConnectorServiceCallback";

		static final int TRANSACTION_callbackOBNConnector = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static OBNConnectorServiceCallback asInterface(IBinder obj)
		{
			if (obj == null)
				return null;

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof OBNConnectorServiceCallback)
				return (OBNConnectorServiceCallback) iin;

			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;

				case TRANSACTION_callbackOBNConnector:
					data.enforceInterface(DESCRIPTOR);
					this.callbackOBNConnector(data.readInt());
					reply.writeNoException();
					return true;
			}

			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements OBNConnectorServiceCallback
		{
			private IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public void callbackOBNConnector(int type) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(type);
					mRemote.transact(TRANSACTION_callbackOBNConnector, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
