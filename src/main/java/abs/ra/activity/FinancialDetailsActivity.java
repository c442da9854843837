package abs.ra.activity;

import android.app.Activity;

/** Shows the customer's financial details. */
public class FinancialDetailsActivity extends Activity {
}
