/*
 * Turns the device's last known location into a stored transaction for the current stop and route.
 * The location comes from LocationCapture.lastKnownLocation and the stop and route ids from
 * RouteAssistantApp. The row is written through the transaction DAO of the DatabaseHelper
 * singleton.
 */
package abs.ra.gps;

import abs.ra.R;
import abs.ra.RouteAssistantApp;
import abs.ra.activity.BasicActivity;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.util.ABSDateUtils;
import abs.ra.util.CustomToast;

import android.app.Activity;
import android.location.Location;

/**
 * Records the phone's location for the current stop as a type 209 transaction.
 */
public class GPSCapture {
	private final Activity activity;

	public GPSCapture(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Saves the last known location (latitude in string1, longitude in string2) and refreshes a
	 * BasicActivity; without a location only a toast shows.
	 */
	public void tryRetrieveCurrentLocation() {
		Location location = LocationCapture.lastKnownLocation(activity);
		// Returning before any lookup means that no transaction is created when neither GPS nor
		// network has a fix.
		if (location == null) {
			CustomToast.showLong(activity, activity.getString(R.string.msgNoLocation));
			return;
		}
		StopDTO stop = RouteAssistantApp.getCurrentStop();
		RouteDTO route = DatabaseHelper.getInstance().getRouteDbMgr().queryForId(RouteAssistantApp.getCurrentRouteID());
		TransactionDTO transaction = new TransactionDTO();
		transaction.setStopDto(stop);
		// Both the linked objects and the back-office ids (originalID, originalRouteID) are set;
		// the ids are what getTransactionsPayload writes as stopID and routeID.
		transaction.setStopID(stop.getOriginalID());
		transaction.setRouteDto(route);
		transaction.setRouteID(route.getOriginalRouteID());
		transaction.setType(209);
		// Status 0 on creation; an accepted upload later sets it to 2.
		transaction.setStatus(0);
		transaction.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
		transaction.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
		transaction.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
		transaction.setString1(String.valueOf(location.getLatitude()));
		transaction.setString2(String.valueOf(location.getLongitude()));
		DatabaseHelper.getInstance().getTransactionDBManager().create(transaction);
		// mapObjectToView is called only when the caller is a BasicActivity; other activities are
		// left untouched.
		if (activity instanceof BasicActivity) {
			((BasicActivity) activity).mapObjectToView();
		}
	}
}
