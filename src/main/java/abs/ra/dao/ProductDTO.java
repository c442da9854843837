/*
 * Maps a product with its code, description and merchandise type, plus whether it may be one-off
 * ordered on the route. All fields are read-only from this class.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product; typeOfMerchandise 2 = garment. */
@DatabaseTable
public class ProductDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Compared with the garment value to tell garment products from other merchandise.
	 */
	@DatabaseField private int typeOfMerchandise;
	@DatabaseField private boolean allowOneOffOrderingOnRA;
	@DatabaseField private String productCode, productDescription;

	public long getId() { return id; }
	public int getTypeOfMerchandise() { return typeOfMerchandise; }
	public boolean isAllowOneOffOrderingOnRA() { return allowOneOffOrderingOnRA; }
	public String getProductCode() { return productCode; }
	public String getProductDescription() { return productDescription; }
}
