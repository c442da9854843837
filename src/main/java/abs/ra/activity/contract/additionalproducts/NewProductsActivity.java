package abs.ra.activity.contract.additionalproducts;

import android.app.Activity;

/** Adds products to the current contract. */
public class NewProductsActivity extends Activity {
}
