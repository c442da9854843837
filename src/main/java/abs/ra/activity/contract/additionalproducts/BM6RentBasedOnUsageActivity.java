package abs.ra.activity.contract.additionalproducts;

import android.app.Activity;

/** Adds a product rented by usage (bill-me 6). */
public class BM6RentBasedOnUsageActivity extends Activity {
}
