/*
 * Maps a device row whose key is supplied by the caller instead of being generated.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** The mobile device that records transactions. */
@DatabaseTable
public class MobileDeviceDataDTO {
	/**
	 * With id = true and not generatedId, ORMLite inserts the value as given, so it must be set
	 * before create.
	 */
	@DatabaseField(id = true) private long id;

	public MobileDeviceDataDTO() {
	}

	public MobileDeviceDataDTO(long id) {
		this.id = id;
	}
}
