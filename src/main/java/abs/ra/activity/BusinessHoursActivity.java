package abs.ra.activity;

import android.app.Activity;

/** Shows the customer's business hours. */
public class BusinessHoursActivity extends Activity {
}
