package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A mat carry unit loaded on a route (routeID = local route id); status 1/2 = carry unit, usage 2 = soil. */
@DatabaseTable
public class MatCarryUnitDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String idCode;
	@DatabaseField private long routeID;
	/**
	 * Only the codes named above have a meaning here; any other value is neither a carry unit nor
	 * soil.
	 */
	@DatabaseField private int status, usage;

	public long getId() { return id; }
	public int getStatus() { return status; }
	public int getUsage() { return usage; }
}
