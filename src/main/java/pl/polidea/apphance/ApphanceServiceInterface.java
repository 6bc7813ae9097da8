/*
 * Binder IPC contract for the service: six void calls, each carrying an application key and a
 * timestamp plus call-specific data. Stub is the receiving side: onTransact matches the
 * transaction code, checks the interface token, reads arguments in exactly the order Proxy writes
 * them and dispatches to the abstract methods. Proxy is the calling side, returned by asInterface
 * when the binder is not a local implementation. Each Proxy method packs a Parcel, calls transact
 * and waits for the reply, then rethrows any exception the remote side recorded.
 */
package pl.polidea.apphance;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import pl.polidea.apphance.common.DebugInfo;
import pl.polidea.apphance.common.Tree;
import pl.polidea.apphance.common.Version;

public interface ApphanceServiceInterface extends IInterface {
	public abstract void login(final String appKey, final int appId,
			final double timestamp, final String userToken,
			final Version build, final ApphanceCallbackInterface callback)
			throws RemoteException;

	public abstract void issue(final String appKey, final double timestamp,
			final String category, final String message, final DebugInfo crash)
			throws RemoteException;

	public abstract void log(final String appKey, final double timestamp,
			final String type, final String tag, final String level,
			String message, final DebugInfo crash) throws RemoteException;

	public abstract void condition(final String appKey, final double timestamp,
			final Tree properties) throws RemoteException;

	public abstract void reportProblem(final String appKey,
			final double timestamp, final DebugInfo crash)
			throws RemoteException;

	public abstract void reportCrash(final String appKey,
			final double timestamp, final String cause, final DebugInfo crash)
			throws RemoteException;

	
	/**
	 * Base class for the service implementation; subclasses supply the six methods and inherit the
	 * Binder dispatch below.
	 */
	public abstract static class Stub extends Binder implements
			ApphanceServiceInterface {
		/**
		 * Interface token written first by every Proxy call and checked by every Stub case; both
		 * sides must use the same string or the parcel is rejected.
		 */
		private static final String DESCRIPTOR = "pl.polidea.apphance.ApphanceServiceInterface";

		/**
		 * Transaction codes shared by Stub and Proxy, starting at 1, which equals
		 * IBinder.FIRST_CALL_TRANSACTION; renumbering breaks callers built against the old codes.
		 */
		static final int TRANSACTION_login = 1;
		static final int TRANSACTION_issue = 2;
		static final int TRANSACTION_log = 3;
		static final int TRANSACTION_condition = 4;
		static final int TRANSACTION_reportProblem = 5;
		static final int TRANSACTION_reportCrash = 6;

		public Stub() {
			// Registers this object as the local implementation, so queryLocalInterface on it in
			// the same process returns it directly.
			this.attachInterface(this, "pl.polidea.apphance.ApphanceServiceInterface");
		}

		/**
		 * Returns null for a null binder, and the object itself when the binder is local and
		 * implements this interface. Otherwise it returns a Proxy that marshals every call across
		 * processes.
		 */
		public static ApphanceServiceInterface asInterface(
				final IBinder obj) {
			if (obj == null) {
				return null;
			}
			final IInterface iin = obj
					.queryLocalInterface("pl.polidea.apphance.ApphanceServiceInterface");
			if ((iin != null) && (iin instanceof ApphanceServiceInterface)) {
				return (ApphanceServiceInterface) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(final int code, final Parcel data,
				final Parcel reply, final int flags) throws RemoteException {
			switch (code) {
			// Descriptor query from the framework, answered with the interface token; no arguments
			// are read.
			case INTERFACE_TRANSACTION:
				reply.writeString("pl.polidea.apphance.ApphanceServiceInterface");
				return true;
			case TRANSACTION_login:
				// enforceInterface throws SecurityException when the parcel's token differs,
				// before any argument is read.
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				final String _arg0 = data.readString();
				final int _arg1 = data.readInt();
				final double _arg2 = data.readDouble();
				final String _arg3 = data.readString();
				Version _arg4;
				// Each Parcelable argument is preceded by an int flag: 0 means null, anything else
				// means the object follows. Proxy writes 1 before a non-null object.
				if (0 != data.readInt()) {
					_arg4 = Version.CREATOR.createFromParcel(data);
				} else {
					_arg4 = null;
				}
				// The callback arrives as a raw binder and is wrapped through its own Stub, so it
				// may be a local object or a proxy back into the calling process.
				final ApphanceCallbackInterface _arg5 = ApphanceCallbackInterface.Stub
						.asInterface(data.readStrongBinder());
				this.login(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				// Marks the reply as successful so the caller's readException returns normally.
				reply.writeNoException();
				return true;
			case TRANSACTION_issue:
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				final String _arg0_ = data.readString();
				final double _arg1_ = data.readDouble();
				final String _arg2_ = data.readString();
				final String _arg3_ = data.readString();
				DebugInfo _arg4_;
				if (0 != data.readInt()) {
					_arg4_ = DebugInfo.CREATOR.createFromParcel(data);
				} else {
					_arg4_ = null;
				}
				this.issue(_arg0_, _arg1_, _arg2_, _arg3_, _arg4_);
				reply.writeNoException();
				return true;
			case TRANSACTION_log:
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				// Arguments are read by position only, and their order must match Proxy.log's
				// writes exactly.
				final String _arg0__ = data.readString();
				final double _arg1__ = data.readDouble();
				final String _arg2__ = data.readString();
				final String _arg3__ = data.readString();
				final String _arg4__ = data.readString();
				final String _arg5_ = data.readString();
				DebugInfo _arg6;
				if (0 != data.readInt()) {
					_arg6 = DebugInfo.CREATOR.createFromParcel(data);
				} else {
					_arg6 = null;
				}
				this.log(_arg0__, _arg1__, _arg2__, _arg3__, _arg4__, _arg5_,
						_arg6);
				reply.writeNoException();
				return true;
			case TRANSACTION_condition:
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				final String _arg0___ = data.readString();
				final double _arg1___ = data.readDouble();
				Tree _arg2___;
				if (0 != data.readInt()) {
					_arg2___ = Tree.CREATOR.createFromParcel(data);
				} else {
					_arg2___ = null;
				}
				this.condition(_arg0___, _arg1___, _arg2___);
				reply.writeNoException();
				return true;
			case TRANSACTION_reportProblem:
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				final String _arg0____ = data.readString();
				final double _arg1____ = data.readDouble();
				DebugInfo _arg2____;
				if (0 != data.readInt()) {
					_arg2____ = DebugInfo.CREATOR.createFromParcel(data);
				} else {
					_arg2____ = null;
				}
				this.reportProblem(_arg0____, _arg1____, _arg2____);
				reply.writeNoException();
				return true;
			case TRANSACTION_reportCrash:
				data.enforceInterface("pl.polidea.apphance.ApphanceServiceInterface");
				final String _arg0_____ = data.readString();
				final double _arg1_____ = data.readDouble();
				final String _arg2_____ = data.readString();
				DebugInfo _arg3_____;
				if (0 != data.readInt()) {
					_arg3_____ = DebugInfo.CREATOR.createFromParcel(data);
				} else {
					_arg3_____ = null;
				}
				this.reportCrash(_arg0_____, _arg1_____, _arg2_____, _arg3_____);
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall back to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		/**
		 * Client-side implementation whose only state is the remote binder; every call is
		 * marshalled through it.
		 */
		private static class Proxy implements ApphanceServiceInterface {
			private IBinder mRemote;

			Proxy(final IBinder remote) {
				this.mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.mRemote;
			}

			/**
			 * Not part of the interface; returns the same token the calls write.
			 */
			public String getInterfaceDescriptor() {
				return "pl.polidea.apphance.ApphanceServiceInterface";
			}

			@Override
			public void login(final String applicationKey,
					final int applicationId, final double timestamp,
					final String userToken, final Version libraryVersion,
					final ApphanceCallbackInterface callback)
					throws RemoteException {
				// Both parcels come from the framework pool and are recycled in finally, so they
				// are returned even when transact or readException throws.
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					// The token must come first, because Stub checks it before reading any
					// argument.
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeInt(applicationId);
					_data.writeDouble(timestamp);
					_data.writeString(userToken);
					// Writes the presence flag that Stub reads before deciding whether to unparcel
					// a Version.
					if (null != libraryVersion) {
						_data.writeInt(1);
						libraryVersion.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// A null callback is sent as a null binder.
					_data
							.writeStrongBinder((null != callback) ? callback
									.asBinder() : null);
					// Flags 0 makes this a blocking call that waits for the reply.
					this.mRemote.transact(Stub.TRANSACTION_login, _data,
							_reply, 0);
					// Rethrows an exception the remote side wrote into the reply; on success it
					// consumes the no-exception marker.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void issue(final String applicationKey,
					final double timestamp, final String category,
					final String message, final DebugInfo crash)
					throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeDouble(timestamp);
					_data.writeString(category);
					_data.writeString(message);
					if (null != crash) {
						_data.writeInt(1);
						crash.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(Stub.TRANSACTION_issue, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * Only position matters on the wire: key, timestamp, four strings in the order written
			 * here, then the optional DebugInfo. Stub's log case passes them on in that same
			 * order.
			 */
			@Override
			public void log(final String applicationKey,
					final double timestamp, final String category,
					final String tag, final String content,
					final String level, final DebugInfo crash)
					throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeDouble(timestamp);
					_data.writeString(category);
					_data.writeString(tag);
					_data.writeString(content);
					_data.writeString(level);

					if (null != crash) {
						_data.writeInt(1);
						crash.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(Stub.TRANSACTION_log, _data, _reply,
							0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void condition(final String applicationKey,
					final double timestamp, final Tree properties)
					throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeDouble(timestamp);
					if (null != properties) {
						_data.writeInt(1);
						properties.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(Stub.TRANSACTION_condition, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void reportProblem(final String applicationKey,
					final double timestamp, final DebugInfo crash)
					throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeDouble(timestamp);
					if (null != crash) {
						_data.writeInt(1);
						crash.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(Stub.TRANSACTION_reportProblem,
							_data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * cause travels as a plain string between the timestamp and the optional DebugInfo,
			 * matching the read order in Stub's reportCrash case.
			 */
			@Override
			public void reportCrash(final String applicationKey,
					final double timestamp, final String cause,
					final DebugInfo crash) throws RemoteException {
				final Parcel _data = Parcel.obtain();
				final Parcel _reply = Parcel.obtain();
				try {
					_data
							.writeInterfaceToken("pl.polidea.apphance.ApphanceServiceInterface");
					_data.writeString(applicationKey);
					_data.writeDouble(timestamp);
					_data.writeString(cause);
					if (null != crash) {
						_data.writeInt(1);
						crash.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.mRemote.transact(Stub.TRANSACTION_reportCrash, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
