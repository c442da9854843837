package abs.ra.util;

import abs.ra.R;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Messages of the access templates.
 */
public final class MaaTemplateUtils {
	private MaaTemplateUtils() {
	}

	/** Shows the message in a warning dialog; callable from any thread. */
	public static void showMessage(Activity activity, String message) {
		// runOnUiThread runs at once on the main thread and posts otherwise; the null listener
		// makes OK just close the dialog.
		activity.runOnUiThread(() -> new AlertDialog.Builder(activity).setTitle(R.string.titleWarning)
				.setMessage(message).setPositiveButton(R.string.ok, null).show());
	}
}
