package abs.ra.customviews;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size from the size it was created with (down to 8sp) until the
 * text fits its width.
 */
public class AutoResizeTextView extends TextView {
	/**
	 * Captured once, after the superclass constructor applied the layout's size. Each layout
	 * starts from here, so text can grow back when it gets shorter.
	 */
	private final float maxSize = getTextSize();

	public AutoResizeTextView(Context context) {
		super(context);
	}

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxSize;
		paint.setTextSize(size);
		// Steps down one pixel at a time. A zero width, before measuring, skips the loop, and the
		// loop stops at the first size not above 8sp.
		while (width > 0 && size > minSize && paint.measureText(text) > width) {
			paint.setTextSize(--size);
		}
		// Sets the size only when it changed, because setTextSize requests another layout.
		if (size != getTextSize()) {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}
}
