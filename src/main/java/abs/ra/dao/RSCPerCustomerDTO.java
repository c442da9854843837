package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A route-service contract assigned to a customer. */
@DatabaseTable
public class RSCPerCustomerDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Only the customer is mapped; the row holds no contract reference.
	 */
	@DatabaseField private long customerID;
}
