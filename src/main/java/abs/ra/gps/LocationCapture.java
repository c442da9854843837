package abs.ra.gps;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.function.Consumer;

/**
 * Hands the last known location (GPS, else network), or null, to the callback when created.
 */
public class LocationCapture {

	public LocationCapture(Activity activity, Consumer<Location> callback) {
		// The callback runs synchronously inside the constructor; the object keeps no state.
		callback.accept(lastKnownLocation(activity));
	}

	/** The last known GPS location, else the network one, else null. The permission must be granted. */
	static Location lastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// GPS is preferred even when the network fix is newer.
		Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return location != null ? location : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}
}
