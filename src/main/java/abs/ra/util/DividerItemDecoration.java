/*
 * Reads the divider drawable from the theme once, at construction. getItemOffsets reserves room
 * below each item and onDraw paints into that room; both are gated by the same draws check.
 */
package abs.ra.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the theme's list divider, 1 px high, below each item of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
	private final Drawable divider;
	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
		divider = a.getDrawable(0);
		// A TypedArray is a pooled object and has to be recycled once its value has been read.
		a.recycle();
		this.orientation = orientation;
	}

	/**
	 * A theme without a list divider, or a non-vertical orientation, turns the whole decoration
	 * off, including the reserved space.
	 */
	private boolean draws() {
		return divider != null && orientation == LinearLayoutManager.VERTICAL;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(0, 0, 0, draws() ? 1 : 0);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		if (!draws()) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			// The line starts just below the child's bottom margin, inside the 1 px gap that
			// getItemOffsets added. It spans the list width minus the horizontal padding.
			int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
			divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + 1);
			divider.draw(c);
		}
	}
}
