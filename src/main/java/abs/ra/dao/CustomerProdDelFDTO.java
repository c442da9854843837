/*
 * Maps the rent price of a customer product for one delivery frequency.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** Delivery-frequency price of a customer product. */
@DatabaseTable
public class CustomerProdDelFDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Boxed Double, so a price that was never set reads as null rather than 0.0; callers must
	 * check before unboxing.
	 */
	@DatabaseField private Double rentPrice;

	public Double getRentPrice() { return rentPrice; }
}
