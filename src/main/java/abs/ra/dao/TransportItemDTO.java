package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** An item transported to a stop (unloaded there). */
@DatabaseTable
public class TransportItemDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Foreign key that fills StopDTO's eager transportItemsList.
	 */
	@DatabaseField(foreign = true) private StopDTO stopDto;
}
