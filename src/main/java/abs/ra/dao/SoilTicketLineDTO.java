package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A soil ticket line of a stop; countQty stays null until the count is entered. */
@DatabaseTable
public class SoilTicketLineDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField(foreign = true) private StopDTO stopDto;
	@DatabaseField(foreign = true) private ProductDTO productDTO;
	/**
	 * Boxed Integer, so a count not yet entered stays null and differs from a counted zero.
	 */
	@DatabaseField private Integer countQty;

	public ProductDTO getProductDTO() { return productDTO; }
}
