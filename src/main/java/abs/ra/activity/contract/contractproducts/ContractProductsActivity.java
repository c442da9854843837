package abs.ra.activity.contract.contractproducts;

import android.app.Activity;

/** Lists the customer's contract products. */
public class ContractProductsActivity extends Activity {
}
