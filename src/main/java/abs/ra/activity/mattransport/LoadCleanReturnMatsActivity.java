package abs.ra.activity.mattransport;

import android.app.Activity;

/** Loads the clean return mats of a carry unit (extra MCU, its id). */
public class LoadCleanReturnMatsActivity extends Activity {
}
