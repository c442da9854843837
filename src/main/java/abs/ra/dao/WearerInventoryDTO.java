package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A garment in a wearer's inventory; lossStatus marks it reported lost. */
@DatabaseTable
public class WearerInventoryDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Stored directly, so per-customer queries need no join through wearers.
	 */
	@DatabaseField private long customerID;
	@DatabaseField private boolean lossStatus;
}
