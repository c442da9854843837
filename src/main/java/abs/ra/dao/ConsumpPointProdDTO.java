/*
 * Links a consumption point to a customer product with a circInventory count; both foreign fields
 * lack auto-refresh, so a query fills in only their ids.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Inventory of a customer product at a consumption point. */
@DatabaseTable
public class ConsumpPointProdDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField(foreign = true) private ConsumptionPointDTO consumptionPoint;
	@DatabaseField(foreign = true) private CustomerProductDTO customerProduct;
	@DatabaseField private int circInventory;

	public int getCircInventory() { return circInventory; }
}
