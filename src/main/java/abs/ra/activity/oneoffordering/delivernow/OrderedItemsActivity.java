package abs.ra.activity.oneoffordering.delivernow;

import android.app.Activity;

/** Summary of the ordered items. */
public class OrderedItemsActivity extends Activity {
}
