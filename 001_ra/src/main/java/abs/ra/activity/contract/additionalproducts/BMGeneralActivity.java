package abs.ra.activity.contract.additionalproducts;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.ContractProdDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/** Adds or edits a contract product by its billing method. */
public class BMGeneralActivity extends Activity {
	/** The contract product of the current customer product, or null when there is none. */
	public ContractProdDTO getCurrentContractProdForRSCRestrictedEditText() {
		CustomerProductDTO cp = DatabaseHelper.getInstance().getCustProdDBMgr()
				.queryForId(RouteAssistantApp.getCurrentCustomerProductId());
		if (cp == null) {
			return null;
		}
		RuntimeExceptionDao<ContractProdDTO, Long> dao = DatabaseHelper.getInstance().getRuntimeExceptionDao(ContractProdDTO.class);
		return dao.queryForId(cp.getContractProductId());
	}
}
