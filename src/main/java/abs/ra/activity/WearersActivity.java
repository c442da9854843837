package abs.ra.activity;

import android.app.Activity;

/** Lists the customer's wearers, starting at the selected wearer index. */
public class WearersActivity extends Activity {
}
