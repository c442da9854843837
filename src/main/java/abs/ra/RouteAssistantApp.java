/*
 * Application subclass that keeps the route session in static fields and answers configuration
 * queries. onCreate stores the application as the static context, which getContext and
 * getDevicePreferences hand out, so those helpers need the application to have been created first.
 * Session setters and getters only write and read static fields, so values last as long as the
 * process and start at 0, false or null. Configuration lookups read the ConfigurationDTO table by
 * propertyName and turn the stored text into a string, boolean or int.
 */
package abs.ra;

import abs.ra.dao.ConfigurationDTO;
import abs.ra.dao.StopDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Application;
import android.content.Context;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * The application: holds the session state of the route in memory and reads the configuration
 * table.
 */
public class RouteAssistantApp extends Application {
	/**
	 * Assigned in onCreate and null before it, so getContext and getDevicePreferences depend on
	 * the application having been created.
	 */
	private static Context context;
	/**
	 * Session ids, all 0 until a setter runs; currentStopID is the key getCurrentStop uses for its
	 * database lookup.
	 */
	private static long currentRouteID, currentStopID, previousStopID, currentCustomerID, currentInvoiceID,
			currentInvoiceLineID, currentWearerID, currentContract, currentCustomerProductId, currentConsumptionPointID;
	private static int selectedWearerIndex;
	private static boolean offCycleMode, uploadWithAutosyncInProgress;
	private static String offCycleCalledFromActivity;
	/** True until the BDE reply notice has been shown once. */
	private static boolean showReplyMessageBDE = true;
	private static boolean exceedDecreaseAdjustment;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}

	public static DevicePreferences getDevicePreferences() {
		// Builds a fresh DevicePreferences on every call, so each getter reads the preferences as
		// they are at that moment.
		return new DevicePreferences(context);
	}

	/** The configuration row named {@code name}, or null when there is none. */
	public static ConfigurationDTO getConfigurationObject(String name) {
		RuntimeExceptionDao<ConfigurationDTO, ?> dao = DatabaseHelper.getInstance().getRuntimeExceptionDao(ConfigurationDTO.class);
		// Exact match on the propertyName column; when several rows share a name, only the first
		// one returned is used.
		List<ConfigurationDTO> rows = dao.queryForEq("propertyName", name);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static String getConfigurationValue(String name) {
		ConfigurationDTO config = getConfigurationObject(name);
		// Null both for a missing row and for a row whose stored value is null.
		return config == null ? null : config.getPropertyValue();
	}

	public static boolean hasModule(String moduleKey) {
		// Boolean.valueOf is true only for "true" in any letter case, so a missing entry, which
		// gives null, counts as false.
		return Boolean.valueOf(getConfigurationValue(moduleKey));
	}

	/** The integer value of the entry, 0 when it is absent. */
	public static int getIntegerConfigurationValue(String key) {
		String value = getConfigurationValue(key);
		// Trims before parsing, so " 2 " gives 2; a missing entry gives 0, while a non-numeric
		// value makes Integer.parseInt throw NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public static boolean getSettlementActive() {
		return hasModule("SETTLEMENTACTIVE");
	}

	public static String getLaundryCode() {
		return getConfigurationValue("LAUNDRYCODE");
	}

	public static int getMaxWearersPda() {
		return getIntegerConfigurationValue("MAXWEARERSPDA");
	}

	public static boolean isLoadOffCycleCustomersActive() {
		return hasModule("LOADOFFCYCLECUSTOMERS");
	}

	public static int getNoOfAmountDecimals() {
		return getIntegerConfigurationValue("AMOUNTDECIMALS");
	}

	public static int getNoOfPriceDecimals() {
		return getIntegerConfigurationValue("PRICEDECIMALS");
	}

	public static long getCurrentMobileDeviceID() {
		// Read from the device preferences on each call rather than cached; 0 when the value was
		// never stored.
		return getDevicePreferences().getMobileDeviceID();
	}

	public static long getCurrentSystemUserID() {
		return getDevicePreferences().getSystemUserID();
	}

	public static StopDTO getCurrentStop() {
		// Rereads the stop from the database on each call using the stored id instead of keeping a
		// StopDTO.
		return DatabaseHelper.getInstance().getStopDbMgr().queryForId(currentStopID);
	}

	public static long getCurrentStopID() {
		return currentStopID;
	}

	public static void setCurrentStopID(long id) {
		// Does not check that the id exists; the lookup only happens later in getCurrentStop.
		currentStopID = id;
	}

	public static long getCurrentRouteID() {
		return currentRouteID;
	}

	public static void setCurrentRouteID(long id) {
		currentRouteID = id;
	}

	public static void setPreviousStopID(long id) {
		previousStopID = id;
	}

	public static long getCurrentCustomerID() {
		return currentCustomerID;
	}

	public static void setCurrentCustomerID(long id) {
		currentCustomerID = id;
	}

	public static void setCurrentInvoiceID(long id) {
		currentInvoiceID = id;
	}

	public static long getCurrentInvoiceLineID() {
		return currentInvoiceLineID;
	}

	public static void setSelectedWearerIndex(int index) {
		selectedWearerIndex = index;
	}

	public static void setCurrentWearerID(long id) {
		currentWearerID = id;
	}

	public static void setCurrentContract(long id) {
		currentContract = id;
	}

	public static long getCurrentCustomerProductId() {
		return currentCustomerProductId;
	}

	public static void setCurrentCustomerProductId(long id) {
		currentCustomerProductId = id;
	}

	public static long getCurrentConsumptionPointID() {
		return currentConsumptionPointID;
	}

	public static void setCurrentConsumptionPointID(long id) {
		currentConsumptionPointID = id;
	}

	public static boolean isOffCycleMode() {
		return offCycleMode;
	}

	/**
	 * Only records the mode; turning it on or off leaves the other session ids as they are.
	 */
	public static void setOffCycleMode(boolean mode) {
		offCycleMode = mode;
	}

	/** The fully qualified name of the activity that opened off-cycle mode. */
	public static void setOffCycleCalledFromActivity(String activityName) {
		offCycleCalledFromActivity = activityName;
	}

	public static boolean isShownReplyMessageForBDE() {
		// Returns the flag as stored: true means the BDE reply notice is still due, and it stays
		// true until setShowReplyMessageBDE(false) is called.
		return showReplyMessageBDE;
	}

	public static void setShowReplyMessageBDE(boolean show) {
		showReplyMessageBDE = show;
	}

	public static boolean isUploadWithAutosyncInProgress() {
		return uploadWithAutosyncInProgress;
	}

	public static void setUploadWithAutosyncInProgress(boolean inProgress) {
		uploadWithAutosyncInProgress = inProgress;
	}

	public static void setExceedDecreaseAdjustment(boolean exceeded) {
		exceedDecreaseAdjustment = exceeded;
	}
}
