package abs.ra.activity.offcyclecustomer;

import android.app.Activity;

/** Chooses an off-cycle customer to serve. */
public class OffCycleCustomerActivity extends Activity {
}
