package abs.ra.dao;

/** A product to count on the current stop's soil ticket. */
public class SoilCountProduct {
	/**
	 * Set once at construction; this wrapper holds no count of its own.
	 */
	private final ProductDTO productDTO;

	public SoilCountProduct(ProductDTO productDTO) {
		this.productDTO = productDTO;
	}
}
