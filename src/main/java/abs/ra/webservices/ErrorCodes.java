package abs.ra.webservices;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.util.CustomToast;

import android.app.Activity;

/**
 * Reports failed back-office calls.
 */
public final class ErrorCodes {
	private ErrorCodes() {
	}

	/** Toasts the connection error with the cause; an auto-sync upload counts as ended. */
	public static void showConnectionErrorsOnTaskFail(Activity activity, Exception e, boolean autoSync) {
		// Every failed auto-sync upload ends here, so this clears the in-progress flag.
		if (autoSync) {
			RouteAssistantApp.setUploadWithAutosyncInProgress(false);
		}
		// Without a message the toast shows the bare error text, with no trailing ": ".
		String cause = e.getMessage() == null ? "" : ": " + e.getMessage();
		CustomToast.showLong(activity, activity.getString(R.string.msgConnectionError) + cause);
	}
}
