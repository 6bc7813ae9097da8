/*
 * Logging facade with android.util.Log-style methods. Each call first forwards a level name, tag
 * and message to Apphance.log, plus a DebugInfo built from the throwable when one is given. It
 * then writes the same entry to the platform log. An IllegalStateException from forwarding is
 * swallowed, so the entry still reaches logcat when Apphance refuses it.
 */
package pl.polidea.apphance;

import pl.polidea.apphance.common.DebugInfo;

public final class Log {
	private Log() {
	}

	/**
	 * v delegates to d, so verbose and debug entries share the VERBOSE level and the platform
	 * debug output.
	 */
	public static void v(final String tag, final String message,
			final Throwable tr) {
		Log.d(tag, message, tr);
	}

	public static void v(final String tag, final String message) {
		Log.d(tag, message);
	}

	public static void d(final String tag, final String message,
			final Throwable tr) {
		Log.log("VERBOSE", tag, message, DebugInfo.fromThrowable(tr));
		android.util.Log.d(tag, message, tr);
	}


	public static void d(final String tag, final String message) {
		Log.log("VERBOSE", tag, message);
		android.util.Log.d(tag, message);
	}

	public static void i(final String tag, final String message,
			final Throwable tr) {
		Log.log("INFO", tag, message, DebugInfo.fromThrowable(tr));
		android.util.Log.i(tag, message, tr);
	}


	public static void i(final String tag, final String message) {
		Log.log("INFO", tag, message);
		android.util.Log.i(tag, message);
	}

	public static void w(final String tag, final String message,
			final Throwable tr) {
		Log.log("WARNING", tag, message, DebugInfo.fromThrowable(tr));
		android.util.Log.w(tag, message, tr);
	}

	public static void w(final String tag, final String message) {
		Log.log("WARNING", tag, message);
		android.util.Log.w(tag, message);
	}

	public static void e(final String tag, final String message,
			final Throwable tr) {
		Log.log("ERROR", tag, message, DebugInfo.fromThrowable(tr));
		android.util.Log.e(tag, message, tr);
	}


	public static void e(final String tag, final String message) {
		Log.log("ERROR", tag, message);
		android.util.Log.e(tag, message);
	}

	/**
	 * A NoSuchMethodError from the platform call is caught, so the caller never sees it after the
	 * FATAL entry was forwarded.
	 */
	public static void wtf(final String tag, final String message,
			final Throwable tr) {
		Log.log("FATAL", tag, message, DebugInfo.fromThrowable(tr));
		try {
			android.util.Log.e(tag, message, tr);
		} catch (final NoSuchMethodError elem) {
		}
	}

	public static void wtf(final String tag, final String message) {
		Log.log("FATAL", tag, message);
		try {
			android.util.Log.e(tag, message);
		} catch (final NoSuchMethodError elem) {
		}
	}

	/**
	 * Returns false instead of throwing when Apphance.log raises IllegalStateException; other
	 * exceptions still propagate to the public methods.
	 */
	private static boolean log(final String level, final String tag,
			final String message) {
		try {
			Apphance.log(level, tag, message);
			return true;
		} catch (final IllegalStateException e) {
			return false;
		}
	}

	private static boolean log(final String level, final String tag,
			final String message, final DebugInfo crash) {
		try {
			Apphance.log(level, tag, message, crash);
			return true;
		} catch (final IllegalStateException e) {
			return false;
		}
	}
}
