package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A wearer (garment user) of a customer. */
@DatabaseTable
public class WearerDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * A plain id column, not a foreign key, so no customer object is loaded.
	 */
	@DatabaseField private long customerID;
	@DatabaseField private boolean active;
}
