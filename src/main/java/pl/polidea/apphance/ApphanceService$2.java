/*
 * Binder-side implementation of ApphanceServiceInterface, tied to one ApphanceService held in
 * this$0. Each incoming call looks up the Daemon for its application key through this$0.getDaemon
 * and passes the data on to it. issue, log and condition are dropped unless that daemon already
 * has an active, initialized session, so login must have set one up first. reportProblem bypasses
 * the daemon and goes straight to the service.
 */
package pl.polidea.apphance;

import android.os.RemoteException;

import pl.polidea.apphance.common.DebugInfo;
import pl.polidea.apphance.common.Tree;
import pl.polidea.apphance.common.Version;
import pl.polidea.apphance.service.Constants;
import pl.polidea.apphance.service.Daemon;

class ApphanceService$2 extends ApphanceServiceInterface.Stub {
	final /* synthetic */ ApphanceService this$0;

	 ApphanceService$2(final ApphanceService service) {
		this.this$0 = service;
	}

	@Override
	public void login(final String applicationKey, final int applicationId,
			final double timestamp, final String userToken,
			final Version libraryVersion,
			final ApphanceCallbackInterface callback) throws RemoteException {
		// Login is skipped entirely whenever Constants.Config.LOGCAT_APPKEY is non-null.
		if (Constants.Config.LOGCAT_APPKEY != null) {
			return;
		}
		// Reads the "enabled" flag from the private "apphance" preferences. It defaults to true
		// when never stored, so a fresh install still logs in.
		if (!this.this$0.getSharedPreferences("apphance", 0).getBoolean(
				"enabled", true)) {
			return;
		}
		final Daemon daemon = this.this$0.getDaemon(applicationKey);
		daemon.login(applicationId, timestamp, userToken, libraryVersion,
				callback);
	}

	@Override
	public void issue(final String applicationKey, final double timestamp,
			final String category, final String message, final DebugInfo crash)
			throws RemoteException {
		final Daemon daemon = this.this$0.getDaemon(applicationKey);
		// Events that arrive before a session exists or finishes initializing are discarded, not
		// queued.
		if ((daemon.getActiveSession() == null)
				|| (!(daemon.getActiveSession().isInitialized()))) {
			return;
		}
		daemon.putIssue(timestamp, category, message, crash);
	}

	@Override
	public void log(final String applicationKey, final double timestamp,
			final String category, final String message, final String flag1,
			final String flag2, final DebugInfo crash) throws RemoteException {
		final Daemon daemon = this.this$0.getDaemon(applicationKey);
		if ((daemon.getActiveSession() == null)
				|| (!(daemon.getActiveSession().isInitialized()))) {
			return;
		}
		daemon.putLog(timestamp, category, message, flag2, flag1, crash);
	}

	@Override
	public void condition(final String applicationKey, final double timestamp,
			final Tree properties) throws RemoteException {
		final Daemon daemon = this.this$0.getDaemon(applicationKey);
		if ((daemon.getActiveSession() == null)
				|| (!(daemon.getActiveSession().isInitialized()))) {
			return;
		}
		daemon.putCondition(timestamp, properties);
	}

	@Override
	public void reportCrash(final String applicationKey, final double timestamp,
			final String responseHandler, final DebugInfo crash)
			throws RemoteException {
	}

	@Override
	public void reportProblem(final String applicationKey,
			final double timestamp, final DebugInfo crash)
			throws RemoteException {
		this.this$0.reportProblem(timestamp, crash);
	}
}
