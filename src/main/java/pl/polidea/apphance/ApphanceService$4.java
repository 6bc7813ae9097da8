/*
 * Receiver that reads the current timestamp before pausing 350 ms, so the report is dated to when
 * the broadcast arrived. It then asks the owning service to report a problem with no crash info;
 * an interrupted sleep is ignored and the report still runs.
 */
package pl.polidea.apphance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pl.polidea.apphance.service.util.Common;

class ApphanceService$4 extends BroadcastReceiver {
	ApphanceService$4(final ApphanceService service) {
		this.this$0 = service;
	}

	final ApphanceService this$0;

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final double timestamp = Common.getCurrentTimestamp();
		try {
			// short pause before the problem report is started
			Thread.sleep(350L);
		} catch (final InterruptedException e) {
		}
		this.this$0.reportProblem(timestamp, null);
	}
}
