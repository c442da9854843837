package abs.ra.util;

import abs.ra.activity.oneoffordering.delivernow.OrderDeliveryActivity;

import android.app.Activity;
import android.content.Intent;

/**
 * Delivery helpers.
 */
public final class DeliveryUtils {
	private DeliveryUtils() {
	}

	/** Opens the delivery screen of the current stop. */
	public static void openDeliveryScreen(Activity activity) {
		activity.startActivity(new Intent(activity, OrderDeliveryActivity.class));
	}
}
