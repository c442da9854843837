package abs.ra.activity.uniqueitemservice;

import android.app.Activity;

/** Chooses a unique item service action. */
public class ServiceSelectActionsActivity extends Activity {
}
