/*
 * Maps one product of a contract and links it to its RSContractDTO row.
 */
package abs.ra.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A product of a contract. */
@DatabaseTable
public class ContractProdDTO {
	@DatabaseField(generatedId = true) private long id;
	/**
	 * Auto-refreshed on read, so getContractDTO returns the full contract rather than only its id.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true) private RSContractDTO contractDTO;

	public RSContractDTO getContractDTO() { return contractDTO; }
}
