package abs.ra.util;

import abs.ra.RouteAssistantApp;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Small static helpers.
 */
public final class Utils {
	private Utils() {
	}

	public static void setColorFilter(Drawable drawable, int color) {
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
	}

	public static void closeKeyboard(Activity activity) {
		// With nothing focused, the decor view still supplies a window token, so there is always a
		// view to take it from.
		View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
		inputMethodManager(activity).hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the soft keyboard for the focused field, also in a dialog. */
	public static void showKeyboardForced(Activity activity) {
		inputMethodManager(activity).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	private static InputMethodManager inputMethodManager(Activity activity) {
		return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static boolean isRestWebservice() {
		return RouteAssistantApp.getDevicePreferences().isRestWebService();
	}

	/** True for null or blank text. */
	public static boolean isEmptyString(String text) {
		return text == null || text.trim().isEmpty();
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** Rounds half up. */
	public static double round(double value, int decimals) {
		// valueOf goes through the double's shortest decimal text, so round(2.675, 2) gives 2.68.
		// HALF_UP rounds away from zero: round(-1.25, 1) gives -1.3.
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}

	/** The value with exactly {@code decimals} decimals, '.' separated and ungrouped. */
	public static String formatDouble(double value, int decimals) {
		// Locale.US keeps '.' whatever the device locale; formatDouble(1234.5, 2) gives "1234.50".
		// A negative count makes an invalid pattern.
		return String.format(Locale.US, "%." + decimals + "f", value);
	}

	/** One "?" per id, for an IN clause whose ids are bound by getInStatementArguments. */
	public static String getInStatementForList(List<Long> ids) {
		// Three ids give "?,?,?"; an empty list gives "".
		return String.join(",", Collections.nCopies(ids.size(), "?"));
	}

	/** The leading arguments followed by the ids, for a statement with getInStatementForList's IN clause. */
	public static String[] getInStatementArguments(List<Long> ids, String... leading) {
		// Leading arguments come first, matching placeholders written before the IN clause: ids
		// [5, 6] after "x" give {"x", "5", "6"}.
		return Stream.concat(Arrays.stream(leading), ids.stream().map(String::valueOf)).toArray(String[]::new);
	}

	/** Sets the field's message as error on each empty field; false when any is empty. */
	public static boolean areAllRequiredFieldsFilled(Map<EditText, String> fieldToMessage) {
		boolean allFilled = true;
		// There is no early exit, so every empty field shows its error, not just the first.
		for (Map.Entry<EditText, String> entry : fieldToMessage.entrySet()) {
			if (isEmptyString(entry.getKey().getText().toString())) {
				entry.getKey().setError(entry.getValue());
				allFilled = false;
			}
		}
		return allFilled;
	}
}
