package abs.ra.activity.returntostock;

import android.app.Activity;

/** Returns the stop's items to stock. */
public class ReturnItemsActivity extends Activity {
	/** Whether the screen was opened showing pieces (extra "piecesShown"); access-restricted buttons may then be enabled. */
	public boolean isPiecesShown() {
		// An intent without the extra counts as not shown.
		return getIntent().getBooleanExtra("piecesShown", false);
	}
}
