package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product to deliver (delivery) or to pick up at a stop; stopID is the original stop id. */
@DatabaseTable
public class DeliveryPickUpDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long stopID;
	/**
	 * delivery false means a pick-up; the other flags are independent of it.
	 */
	@DatabaseField private boolean delivery, garment, scanned, confirmed;
}
