package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A unique item service item of a customer; needAction marks items awaiting the driver. */
@DatabaseTable
public class UISItemDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * A plain id column, not a foreign key, so no customer object is loaded.
	 */
	@DatabaseField private long customerID;
	@DatabaseField private boolean needAction;
}
