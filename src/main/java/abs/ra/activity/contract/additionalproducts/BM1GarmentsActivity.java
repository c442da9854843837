package abs.ra.activity.contract.additionalproducts;

import android.app.Activity;

/** Adds a garment product billed by method 1. */
public class BM1GarmentsActivity extends Activity {
}
