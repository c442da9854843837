package abs.ra.activity;

import android.app.Activity;

/** Confirms the products delivered and picked up at the current stop. */
public class DeliveryPickUpActivity extends Activity {
}
