package abs.ra.activity;

import android.app.Activity;

/** Settles the current invoice (extra PARAM_SIGNATURE_REQUIRED). */
public class SettleActivity extends Activity {
}
