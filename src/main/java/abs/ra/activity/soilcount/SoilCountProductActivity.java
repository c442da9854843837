package abs.ra.activity.soilcount;

import android.app.Activity;

/** Lists the soil count products to count. */
public class SoilCountProductActivity extends Activity {
}
