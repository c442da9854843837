package abs.ra.activity;

import android.app.Activity;

/** Lists the stop's invoices (extra PARAM_CALLED_FROM_BTN_SETTLED when opened to settle). */
public class InvoicesActivity extends Activity {
}
