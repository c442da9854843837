package abs.ra.activity.locationpicture;

import android.app.Activity;

/** Shows and takes pictures of the delivery point. */
public class LocationPicturesActivity extends Activity {
}
