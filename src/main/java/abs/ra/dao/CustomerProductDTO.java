/*
 * Maps one product a customer may receive, together with its size and finishing method. The row
 * also holds plain ids linking it to its contract product, delivery frequency and billing and
 * delivery screens, four nullable prices and a custom code and description. Product, size and
 * finishing method are loaded along with the row; the onTruck flag is stored but has no accessor
 * here.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product of a customer's contract with its prices; onTruck marks products that can be delivered now. */
@DatabaseTable
public class CustomerProductDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private long customerID;
	/**
	 * These three foreign fields are auto-refreshed, so their getters return full objects, and
	 * reading one row also reads the matching product, size and finishing-method rows.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true) private ProductDTO productDTO;
	@DatabaseField(foreign = true, foreignAutoRefresh = true) private SizeDTO sizeDTO;
	@DatabaseField(foreign = true, foreignAutoRefresh = true) private FinishingMethodDTO finMethodDTO;
	@DatabaseField private boolean mountedProduct, onTruck;
	/**
	 * Plain ids, not foreign objects, so nothing behind them is loaded; an unset id reads as 0.
	 */
	@DatabaseField private long contractProductId, deliveryFrequencyId, billingScreenId, deliveryScreenId;
	/**
	 * Boxed, so each price can be null when it is not set, which is distinct from a price of 0.
	 */
	@DatabaseField private Double salesPrice, rentPrice, washPrice, oneOffOrderingBM6Price;
	@DatabaseField private String customCode, customDescription;

	public long getId() { return id; }
	public ProductDTO getProductDTO() { return productDTO; }
	public SizeDTO getSizeDTO() { return sizeDTO; }
	public FinishingMethodDTO getFinMethodDTO() { return finMethodDTO; }
	public boolean getMountedProduct() { return mountedProduct; }
	public long getContractProductId() { return contractProductId; }
	public long getDeliveryFrequencyId() { return deliveryFrequencyId; }
	public long getBillingScreenId() { return billingScreenId; }
	public long getDeliveryScreenId() { return deliveryScreenId; }
	public Double getSalesPrice() { return salesPrice; }
	public Double getRentPrice() { return rentPrice; }
	public Double getWashPrice() { return washPrice; }
	public Double getOneOffOrderingBM6Price() { return oneOffOrderingBM6Price; }
	public String getCustomCode() { return customCode; }
	public String getCustomDescription() { return customDescription; }
}
