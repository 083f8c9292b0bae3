/*
 * Declares the SIP service's call entry point and a binder stub for a service that runs in the
 * caller's own process.
 */
package selterio.dianhua.api;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

//SIP服务接口（服务与应用同一进程，绑定后直接得到服务端对象）
public interface ISipService extends IInterface {

	void makeCallWithOptions(String callee, int accountId, Bundle options) throws RemoteException;

	abstract class Stub extends Binder implements ISipService {
		private static final String DESCRIPTOR = "selterio.dianhua.api.ISipService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the stub registered under DESCRIPTOR. A binder without that local interface,
		 * such as one from another process, yields null, since no proxy is built.
		 */
		public static ISipService asInterface(IBinder obj) {
			return obj == null ? null : (ISipService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
