/*
 * Static wrappers over android.util.Log that pass every message through String.valueOf, so a null
 * message is logged as "null".
 */
package abs.ra;

import android.util.Log;

/**
 * Logging through android.util.Log.
 */
public final class RaLog {
	private RaLog() {
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void e(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t.getMessage()), t);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
