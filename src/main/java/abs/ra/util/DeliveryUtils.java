package abs.ra.util;

import abs.ra.activity.DeliveryPickUpActivity;

import android.app.Activity;
import android.content.Intent;

/**
 * Delivery helpers.
 */
public final class DeliveryUtils {
	private DeliveryUtils() {
	}

	/** Opens the delivery and pickup screen of the current stop. */
	public static void openDeliveryScreen(Activity activity) {
		// No extras are passed in the intent.
		activity.startActivity(new Intent(activity, DeliveryPickUpActivity.class));
	}
}
