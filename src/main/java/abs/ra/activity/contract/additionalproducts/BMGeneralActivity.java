package abs.ra.activity.contract.additionalproducts;

import abs.ra.dao.ContractProdDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;

/** Adds or edits a contract product by its billing method. */
public class BMGeneralActivity extends Activity {
	/** The contract product of the current customer product, or null when there is none. */
	public ContractProdDTO getCurrentContractProdForRSCRestrictedEditText() {
		// Reads through the customer product manager at call time, so the result follows whatever
		// customer product is current.
		return DatabaseHelper.getInstance().getCustProdDBMgr().getCurrentContractProd();
	}
}
