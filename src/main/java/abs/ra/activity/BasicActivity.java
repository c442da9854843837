package abs.ra.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the screens that set their layout and then run init, initListeners and
 * mapObjectToView in that order.
 */
public abstract class BasicActivity extends Activity {
	protected Activity currentAct;

	/**
	 * Subclasses call this from their own onCreate. setContentView must come before init, because
	 * init looks the views up.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutId) {
		super.onCreate(savedInstanceState);
		currentAct = this;
		setContentView(layoutId);
		// Order matters: listeners and mapObjectToView use the views that init has found.
		init();
		initListeners();
		mapObjectToView();
	}

	/** Looks up the views. */
	public abstract void init();

	public abstract void initListeners();

	/** Shows the current data in the views. */
	public abstract void mapObjectToView();

	/** Reads the views back into the data object. */
	public abstract Object mapViewToObject();
}
