package abs.ra.util;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks for an Activity or an android.app.Fragment that is the listener.
 */
public class PermissionsUtil {
	/**
	 * The two codes must differ, since an answer is matched by code alone. Any code other than
	 * REQUEST_LOCATION asks for storage.
	 */
	public static final int REQUEST_LOCATION = 1;
	public static final int REQUEST_STORAGE = 2;

	/** Called once the requested permission is granted. */
	public interface PermissionListener {
		void onPermissionGranted(PermissionsUtil util);
	}

	/**
	 * Calls the listener at once when the permission is granted, otherwise asks for it; the answer
	 * comes to the listener's onRequestPermissionsResult.
	 */
	public static void checkPermissionAndDoAction(PermissionListener listener, int requestCode) {
		// From Android 12 on, fine location is only granted when asked together with coarse location.
		String[] permissions = requestCode == REQUEST_LOCATION
				? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}
				: new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// The listener must be an Activity or an attached android.app.Fragment; any other type
		// fails at this cast.
		Activity activity = listener instanceof Fragment ? ((Fragment) listener).getActivity() : (Activity) listener;
		// Only the first permission decides, so for location a grant of coarse alone leads to
		// another request.
		if (activity.checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionGranted(new PermissionsUtil());
		} else if (listener instanceof Fragment) {
			((Fragment) listener).requestPermissions(permissions, requestCode);
		} else {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	/** Calls the listener when the answer to the expected request grants the permission. */
	public static void actionOnPermissionGranted(int requestCode, int[] grantResults, PermissionListener listener,
			int expectedRequestCode) {
		// Only the first result is read (fine location for REQUEST_LOCATION). An empty result, as
		// after a cancelled request, calls nothing.
		if (requestCode == expectedRequestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionGranted(new PermissionsUtil());
		}
	}
}
