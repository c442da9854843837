package abs.ra.activity.contract.contractproducts;

import abs.ra.dao.ContractProdDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;

/** Shows and edits the details of the current contract product. */
public class ContractProductDetailsActivity extends Activity {
	/** The contract product of the current customer product, or null when there is none. */
	public ContractProdDTO getContractProductFromTransaction() {
		// Reads through the customer product manager at call time, so the result follows whatever
		// customer product is current.
		return DatabaseHelper.getInstance().getCustProdDBMgr().getCurrentContractProd();
	}
}
