/*
 * Immutable holder for one cell of the stop actions grid; StopActionsGridViewAdapter reads its
 * icon, the text of its title, the optional mark and badge, and its state.
 */
package abs.ra.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/** One cell of the stop actions grid; state 1 = enabled, 2 = disabled. */
public class StopActionsButton {
	private final Drawable icon;
	private final TextView title;
	private final Drawable markIcon;
	private final TextView topRightText;
	private final int code;
	/**
	 * Only the value 1 makes the adapter treat the cell as enabled; every other value disables and
	 * fades it.
	 */
	private final int state;

	public StopActionsButton(Context ctx, Drawable icon, TextView title, Drawable markIcon, TextView topRightText,
			int code, int state) {
		this.icon = icon;
		this.title = title;
		this.markIcon = markIcon;
		this.topRightText = topRightText;
		this.code = code;
		this.state = state;
	}

	public Drawable getIcon() {
		return icon;
	}

	public TextView getTitle() {
		return title;
	}

	/** The top-left mark, or null. */
	public Drawable getMarkIcon() {
		return markIcon;
	}

	/** The badge, or null. */
	public TextView getTopRightText() {
		return topRightText;
	}

	public int getCode() {
		return code;
	}

	public int getState() {
		return state;
	}
}
