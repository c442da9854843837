/*
 * Turns each StopActionsButton into a grid cell, copying its icon, title text, mark and optional
 * badge into the cell's views. A cell's enabled state comes from isEnabled, which getView, the
 * grid's click handling and areAllItemsEnabled all share.
 */
package abs.ra.activity;

import abs.ra.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/** Fills the stop actions grid; a disabled button is shown faded and cannot be clicked. */
public class StopActionsGridViewAdapter extends ArrayAdapter<StopActionsButton> {
	private final int layoutResId;

	public StopActionsGridViewAdapter(Context context, int layoutResId, List<StopActionsButton> buttons) {
		super(context, layoutResId, buttons);
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled view when given; otherwise inflates the layout passed to the
		// constructor, which must contain imgIcon, txtTitle, imgMark and txtTopRight.
		View cell = convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
		StopActionsButton button = getItem(position);
		((ImageView) cell.findViewById(R.id.imgIcon)).setImageDrawable(button.getIcon());
		((TextView) cell.findViewById(R.id.txtTitle)).setText(button.getTitle().getText());
		((ImageView) cell.findViewById(R.id.imgMark)).setImageDrawable(button.getMarkIcon());
		TextView topRight = cell.findViewById(R.id.txtTopRight);
		TextView badge = button.getTopRightText();
		// A null badge clears the text and hides the view, so a recycled cell does not keep an
		// earlier button's badge.
		topRight.setText(badge != null ? badge.getText() : "");
		topRight.setVisibility(badge != null ? View.VISIBLE : View.GONE);
		boolean enabled = isEnabled(position);
		cell.setEnabled(enabled);
		// Disabled cells are drawn at 40% opacity.
		cell.setAlpha(enabled ? 1f : 0.4f);
		return cell;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).getState() == 1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returns false at the first disabled button, so a single state 2 cell is enough to report
		// that not all items are enabled.
		for (int i = 0; i < getCount(); i++) {
			if (!isEnabled(i)) {
				return false;
			}
		}
		return true;
	}
}
