package abs.ra.activity;

import android.app.Activity;

/** Lists the messages of the current customer. */
public class MessagesActivity extends Activity {
}
