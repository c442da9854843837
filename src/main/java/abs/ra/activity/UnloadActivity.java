package abs.ra.activity;

import android.app.Activity;

/** Records the unload at the stop. */
public class UnloadActivity extends Activity {
}
