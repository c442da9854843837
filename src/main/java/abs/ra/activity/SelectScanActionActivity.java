package abs.ra.activity;

import android.app.Activity;

/** Chooses a soil or delivery scan (extra scanActions, a ScanAction). */
public class SelectScanActionActivity extends Activity {
}
