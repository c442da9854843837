package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Delivery limit of a contract product within a quantity-management group. */
@DatabaseTable
public class RSContractProdQMGLDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long qmGroupId, contractProductId;
	/**
	 * The most that may be delivered of the contract product in the group; 0 when unset.
	 */
	@DatabaseField private int maxDeliveryQuantity;

	public int getMaxDeliveryQuantity() { return maxDeliveryQuantity; }
}
