package com.selbetix.calvevel;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The bound interface of OBNConnectorService (its onBind returns an IOBNConnectorService.Stub).
 * MainActivity binds it to tell the car apps that navigation started or ended (onStart, onFinish),
 * to pass on weather changes, to ask for OBD data and to register for OBD callbacks; the
 * init*Connector calls open a link of that kind. Written as the AIDL compiler would write it:
 * Stub is the service side, Proxy the caller's side when the two live in different processes.
 */
public interface IOBNConnectorService extends IInterface
{
	public void initWearConnector() throws RemoteException;

	public void initBTConnector() throws RemoteException;

	public void initApp2AppConnector(String packName) throws RemoteException;

	public void onFinish() throws RemoteException;

	public void onStart() throws RemoteException;

	public boolean registCallback(OBNConnectorServiceCallback callback) throws RemoteException;

	public boolean unregistCallback(OBNConnectorServiceCallback callback) throws RemoteException;

	public void requestOBDStart() throws RemoteException;

	public void requestGetOBDInfo() throws RemoteException;

	public void requestOBDFinish() throws RemoteException;

	public void onWeatherInfoChanged() throws RemoteException;

	public static abstract class Stub extends Binder implements IOBNConnectorService
	{
		private static final String DESCRIPTOR = "com.selbetix.calvevel.IOBNConnectorService";

		static final int TRANSACTION_initWearConnector = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_initBTConnector = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_initApp2AppConnector = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_onFinish = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_onStart = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_registCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_unregistCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_requestOBDStart = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_requestGetOBDInfo = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_requestOBDFinish = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_onWeatherInfoChanged = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IOBNConnectorService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;

			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IOBNConnectorService)
				return (IOBNConnectorService) iin;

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

				case TRANSACTION_initWearConnector:
					data.enforceInterface(DESCRIPTOR);
					this.initWearConnector();
					reply.writeNoException();
					return true;

				case TRANSACTION_initBTConnector:
					data.enforceInterface(DESCRIPTOR);
					this.initBTConnector();
					reply.writeNoException();
					return true;

				case TRANSACTION_initApp2AppConnector:
					data.enforceInterface(DESCRIPTOR);
					this.initApp2AppConnector(data.readString());
					reply.writeNoException();
					return true;

				case TRANSACTION_onFinish:
					data.enforceInterface(DESCRIPTOR);
					this.onFinish();
					reply.writeNoException();
					return true;

				case TRANSACTION_onStart:
					data.enforceInterface(DESCRIPTOR);
					this.onStart();
					reply.writeNoException();
					return true;

				case TRANSACTION_registCallback: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.registCallback(
							OBNConnectorServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}

				case TRANSACTION_unregistCallback: {
					data.enforceInterface(DESCRIPTOR);
					boolean result = this.unregistCallback(
							OBNConnectorServiceCallback.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}

				case TRANSACTION_requestOBDStart:
					data.enforceInterface(DESCRIPTOR);
					this.requestOBDStart();
					reply.writeNoException();
					return true;

				case TRANSACTION_requestGetOBDInfo:
					data.enforceInterface(DESCRIPTOR);
					this.requestGetOBDInfo();
					reply.writeNoException();
					return true;

				case TRANSACTION_requestOBDFinish:
					data.enforceInterface(DESCRIPTOR);
					this.requestOBDFinish();
					reply.writeNoException();
					return true;

				case TRANSACTION_onWeatherInfoChanged:
					data.enforceInterface(DESCRIPTOR);
					this.onWeatherInfoChanged();
					reply.writeNoException();
					return true;
			}

			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IOBNConnectorService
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

			/** One call without arguments or answer. */
			private void call(int code) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/** One call that passes a callback and answers with a boolean. */
			private boolean callWithCallback(int code, OBNConnectorServiceCallback callback) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void initWearConnector() throws RemoteException
			{
				call(TRANSACTION_initWearConnector);
			}

			@Override
			public void initBTConnector() throws RemoteException
			{
				call(TRANSACTION_initBTConnector);
			}

			@Override
			public void initApp2AppConnector(String packName) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(packName);
					mRemote.transact(TRANSACTION_initApp2AppConnector, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void onFinish() throws RemoteException
			{
				call(TRANSACTION_onFinish);
			}

			@Override
			public void onStart() throws RemoteException
			{
				call(TRANSACTION_onStart);
			}

			@Override
			public boolean registCallback(OBNConnectorServiceCallback callback) throws RemoteException
			{
				return callWithCallback(TRANSACTION_registCallback, callback);
			}

			@Override
			public boolean unregistCallback(OBNConnectorServiceCallback callback) throws RemoteException
			{
				return callWithCallback(TRANSACTION_unregistCallback, callback);
			}

			@Override
			public void requestOBDStart() throws RemoteException
			{
				call(TRANSACTION_requestOBDStart);
			}

			@Override
			public void requestGetOBDInfo() throws RemoteException
			{
				call(TRANSACTION_requestGetOBDInfo);
			}

			@Override
			public void requestOBDFinish() throws RemoteException
			{
				call(TRANSACTION_requestOBDFinish);
			}

			@Override
			public void onWeatherInfoChanged() throws RemoteException
			{
				call(TRANSACTION_onWeatherInfoChanged);
			}
		}
	}
}
