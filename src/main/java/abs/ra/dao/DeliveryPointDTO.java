package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A delivery point (where location pictures are taken) of a stop. */
@DatabaseTable
public class DeliveryPointDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Not auto-refreshed, so after a query only the stop's id is set.
	 */
	@DatabaseField(foreign = true) private StopDTO stopDto;
}
