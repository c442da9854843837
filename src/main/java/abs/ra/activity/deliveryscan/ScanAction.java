package abs.ra.activity.deliveryscan;

/** The scans offered at a stop. */
public enum ScanAction {
	/**
	 * Declaration order fixes each constant's ordinal; reordering changes ordinal() values.
	 */
	ALL_OPTIONS, SOIL_SCAN_ONLY, SOIL_AND_DELIVERY_SCAN, DELIVERY_SCAN_ONLY, NO_SCAN_OPTION
}
