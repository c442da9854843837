package abs.ra.activity.mattransport;

import android.app.Activity;

/** Scans mat carry units. */
public class ScanMatCarryUnitActivity extends Activity {
}
