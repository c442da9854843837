package abs.ra.activity;

import android.app.Activity;

/** Shows the stop's information: delivery instructions, POV bar code, signature, COD and business hours. */
public class InfoActivity extends Activity {
}
