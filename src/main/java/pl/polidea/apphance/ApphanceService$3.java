/*
 * Receiver registered for a single problem report, which removes itself on the first broadcast it
 * gets. Unless the intent says canceled, it builds a PROBLEM tree holding the message and an
 * optional screenshot file. It stores that tree as an ISSUE message in the active session of the
 * daemon named by the intent's package extra, stamped with val$timestamp captured when the
 * receiver was created.
 */
package pl.polidea.apphance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import pl.polidea.apphance.common.Tree;
import pl.polidea.apphance.service.Daemon;

class ApphanceService$3 extends BroadcastReceiver {
	ApphanceService$3(final ApphanceService service,
			final double timestamp) {
		this.this$0 = service;
		this.val$timestamp = timestamp;
	}

	final ApphanceService this$0;
	final double val$timestamp;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		this.this$0.unregisterReceiver(this);

		// A missing "canceled" extra counts as canceled, so only an explicit false leads to a
		// report.
		final boolean canceled = intent.getBooleanExtra("canceled", true);

		if (canceled) {
			return;
		}

		final String message = intent.getStringExtra("message");
		final String screenshot = intent.getStringExtra("path");

		final Tree crash = new Tree();
		crash.setValue("type", "PROBLEM");
		crash.setValue("message", message);

		final Map part = new HashMap();
		if (screenshot != null) {
			part.put("screenshot", new File(screenshot));
		}

		final String packagename = intent.getStringExtra("package");
		final Daemon daemon = this.this$0.getDaemon(packagename);
		if ((daemon == null) || (daemon.getActiveSession() == null)) {
			return;
		}
		daemon.getActiveSession().putMessage("ISSUE", this.val$timestamp,
				crash, part);
	}
}
