/*
 * Wraps Toast.makeText with the long duration and shows it at once.
 */
package abs.ra.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast shortcuts.
 */
public final class CustomToast {
	private CustomToast() {
	}

	public static void showLong(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
