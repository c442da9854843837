package abs.ra.activity.soilcount;

import android.app.Activity;

/** Enters the soil count of the single soil count product. */
public class SoilCountEntryActivity extends Activity {
}
