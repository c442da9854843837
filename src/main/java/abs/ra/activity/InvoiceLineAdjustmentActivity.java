package abs.ra.activity;

import android.app.Activity;

/** Adjusts the amount of the current invoice line. */
public class InvoiceLineAdjustmentActivity extends Activity {
}
