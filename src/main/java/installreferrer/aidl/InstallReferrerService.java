/*
 * Binder interface with a single call that sends a Bundle and returns a Bundle. The stub serves
 * the call on the implementing side, and the proxy issues it on a remote binder. asInterface
 * chooses between a local object and a Proxy. Both sides must write and read the Bundles through
 * ParcelHelper in matching order.
 */
package installreferrer.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ipc.BinderProxy;
import ipc.BinderStub;
import ipc.ParcelHelper;

/**
 * 설치 출처 조회
 */
public interface InstallReferrerService extends IInterface {

    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;

    abstract class InstallReferrerServiceStub extends BinderStub implements InstallReferrerService {

        public static InstallReferrerService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // queryLocalInterface yields an object only when the binder is in this process and
            // carries this descriptor; otherwise a Proxy wraps the binder.
            IInterface iInterface =
                    binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
            if (iInterface instanceof InstallReferrerService) {
                return (InstallReferrerService) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        protected final boolean onTransact(int code, Parcel data, Parcel reply) {
            try {
                // Only transaction code 1 is served; any other code returns false and is left
                // unhandled.
                if (code == 1) {
                    Bundle response = getInstallReferrer(ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    ParcelHelper.writeReturnParcelable(reply, response);
                    return true;
                }
                return false;
            } catch (RemoteException e) {
                // A RemoteException from the implementation leaves onTransact as is, unwrapped,
                // before anything is written to reply.
                throw sneakyThrow(e);
            }
        }

        // Lets a checked exception pass through a method that does not declare it.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            // The cast to T is erased, so the original throwable is thrown unchanged. The
            // RuntimeException return type only lets callers write throw sneakyThrow(e).
            throw (T) thrown;
        }

        public static class Proxy extends BinderProxy implements InstallReferrerService {

            Proxy(IBinder binder) {
                super(binder);
            }

            @Override
            public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
                Parcel data = obtainParcel();
                ParcelHelper.writeParcelable(data, bundle);
                Parcel reply = transact(data);
                Bundle response = ParcelHelper.readParcelable(reply, Bundle.CREATOR);
                // reply is recycled only after the response Bundle has been read out of it.
                reply.recycle();
                return response;
            }
        }
    }
}
