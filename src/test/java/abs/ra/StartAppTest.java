/*
 * Resolves the activity class at run time from the launcher intent, so the test follows the
 * manifest rather than naming a class. Robolectric's setup drives the activity to the resumed
 * state before anything is inspected.
 */
package abs.ra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: launches the launcher activity the manifest names over an empty database, prints its texts and
 * writes target/start.png (README: mvn -B test -Dtest=StartAppTest).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void launcherStartsWithAnEmptyStopList() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at 480 by 800 so that drawing has a
		// size; the bitmap uses the same dimensions.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create the target directory, so it must already exist.
		// Try-with-resources closes the stream even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + activity.getClass().getName() + ", texts:");
		printTexts(root);
		// ListView.getCount is 0 both with an empty adapter and with no adapter at all.
		assertEquals(0, ((ListView) activity.findViewById(R.id.lvStops)).getCount());
	}

	/**
	 * Depth-first walk: a view's own text is printed before its children, and any ViewGroup is
	 * descended into, starting from the decor view.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
