package abs.ra.dao;

/** A product to count on the current stop's soil ticket, with the count entered so far (null = none). */
public class SoilCountProduct {
	private final ProductDTO productDTO;
	private final Integer countQty;

	public SoilCountProduct(ProductDTO productDTO, Integer countQty) {
		this.productDTO = productDTO;
		this.countQty = countQty;
	}
}
