/*
 * Maps a customer row: its name, number and ranking, four behaviour flags, sales-note text and the
 * id of its contract quantity-management group. Every field except the name is read-only from this
 * class.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A customer of the route. */
@DatabaseTable
public class CustomerDTO {
	@DatabaseField(generatedId = true) private long id;
	@DatabaseField private String customerName;
	@DatabaseField private long customerNumber;
	@DatabaseField private String customerRanking;
	/**
	 * Four boolean columns declared on one line; ORMLite maps each to its own column named after
	 * the field.
	 */
	@DatabaseField private boolean tooManyWearersYN, allowNonContractProducts, onSiteDeliveryScanAllowed, salesNotePOMandatory;
	@DatabaseField private String salesNotPO;
	@DatabaseField private long contractQMGroupId;

	/**
	 * ORMLite needs this no-argument constructor to build objects for rows it reads.
	 */
	public CustomerDTO() {
	}

	/**
	 * Sets only the id; every other field keeps its Java default (null, 0 or false) until the row
	 * is read or refreshed.
	 */
	public CustomerDTO(long id) {
		this.id = id;
	}

	public long getId() { return id; }
	public String getCustomerName() { return customerName; }
	public void setCustomerName(String customerName) { this.customerName = customerName; }
	public long getCustomerNumber() { return customerNumber; }
	public String getCustomerRanking() { return customerRanking; }
	public boolean isTooManyWearersYN() { return tooManyWearersYN; }
	public boolean isAllowNonContractProducts() { return allowNonContractProducts; }
	public boolean isOnSiteDeliveryScanAllowed() { return onSiteDeliveryScanAllowed; }
	public boolean isSalesNotePOMandatory() { return salesNotePOMandatory; }
	public String getSalesNotPO() { return salesNotPO; }
	public long getContractQMGroupId() { return contractQMGroupId; }
}
