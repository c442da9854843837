package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product list (contract) of a customer; nonContract lists need isAllowNonContractProducts. */
@DatabaseTable
public class RSContractDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long customerID;
	/**
	 * Two independent flags; nothing here stops both being set.
	 */
	@DatabaseField private boolean routeServiceContract, nonContract;

	public long getId() { return id; }
	public boolean isRouteServiceContract() { return routeServiceContract; }
}
