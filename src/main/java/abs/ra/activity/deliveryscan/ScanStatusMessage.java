/*
 * Each scan result pairs a string resource and a colour resource with a display time in
 * milliseconds. The OK result shows for 1500 ms, while the invalid, unknown and warning results
 * show for 3000 ms, twice as long.
 */
package abs.ra.activity.deliveryscan;

import abs.ra.R;

/** Result of a scan: its text, background colour and how long it shows (ms). */
public enum ScanStatusMessage {
	/**
	 * Only MESSAGE_OK uses scanOk; the carry-unit errors use scanError and the container results
	 * use scanWarning.
	 */
	MESSAGE_OK(R.string.msgScanOk, R.color.scanOk, 1500),
	MESSAGE_MAT_CARRY_INVALID_SCAN(R.string.msgMatCarryInvalidScan, R.color.scanError, 3000),
	MESSAGE_MAT_CARRY_UNKNOWN(R.string.msgMatCarryUnknown, R.color.scanError, 3000),
	MESSAGE_LOAD_CLEAN_RETURN_CONTAINER_NOT_CARRY_UNIT(R.string.msgNotCarryUnit, R.color.scanWarning, 3000),
	MESSAGE_LOAD_CLEAN_RETURN_CONTAINER_SOIL(R.string.msgContainerSoil, R.color.scanWarning, 3000);

	private final int messageResourceID;
	private final int messageBackgroundID;
	private final long duration;

	ScanStatusMessage(int messageResourceID, int messageBackgroundID, long duration) {
		this.messageResourceID = messageResourceID;
		this.messageBackgroundID = messageBackgroundID;
		this.duration = duration;
	}

	public int getMessageResourceID() {
		return messageResourceID;
	}

	public int getMessageBackgroundID() {
		return messageBackgroundID;
	}

	public long getDuration() {
		return duration;
	}
}
