package abs.ra.activity.oneoffordering.delivernow;

import android.app.Activity;

/** Delivers the ordered products of the current consumption point. */
public class OrderDeliveryActivity extends Activity {
}
