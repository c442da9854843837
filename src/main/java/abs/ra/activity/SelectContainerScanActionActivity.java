package abs.ra.activity;

import android.app.Activity;

/** Chooses a container scan action. */
public class SelectContainerScanActionActivity extends Activity {
}
