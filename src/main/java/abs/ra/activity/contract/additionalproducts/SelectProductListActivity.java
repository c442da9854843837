package abs.ra.activity.contract.additionalproducts;

import android.app.Activity;

/** Chooses one of the customer's product lists. */
public class SelectProductListActivity extends Activity {
}
