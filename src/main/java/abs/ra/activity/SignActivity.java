package abs.ra.activity;

import android.app.Activity;

/** Captures the customer's signature (extra PARAM_SIGNATURE_REQUIRED). */
public class SignActivity extends Activity {
}
