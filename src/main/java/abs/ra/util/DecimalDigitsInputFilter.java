/*
 * Checks the whole text as it would read after the edit, not only the typed characters.
 */
package abs.ra.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Rejects input that would leave more than the given number of decimals.
 */
public class DecimalDigitsInputFilter implements InputFilter {
	private final int digitsAfterZero;

	public DecimalDigitsInputFilter(int digitsAfterZero) {
		this.digitsAfterZero = digitsAfterZero;
	}

	public int getDigitsAfterZero() {
		return digitsAfterZero;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
				+ dest.subSequence(dend, dest.length());
		int dot = result.indexOf('.');
		// Returning "" drops the edit and null accepts it. With 2 decimals, typing 5 after "1.23"
		// gives "1.235", which has three digits after the dot, so the edit is rejected.
		return dot >= 0 && result.length() - dot - 1 > digitsAfterZero ? "" : null;
	}
}
