package abs.ra.activity;

import android.app.Activity;

/** Lists the customer's contacts. */
public class ContactsActivity extends Activity {
}
