package abs.ra.activity;

import android.app.Activity;

/** Scans the proof-of-visit bar code of the stop. */
public class ProofOfVisitActivity extends Activity {
}
