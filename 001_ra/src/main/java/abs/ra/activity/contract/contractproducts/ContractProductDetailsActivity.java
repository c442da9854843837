package abs.ra.activity.contract.contractproducts;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.ContractProdDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;

import com.j256.ormlite.dao.RuntimeExceptionDao;

/** Shows and edits the details of the current contract product. */
public class ContractProductDetailsActivity extends Activity {
	/** The contract product of the current customer product, or null when there is none. */
	public ContractProdDTO getContractProductFromTransaction() {
		CustomerProductDTO cp = DatabaseHelper.getInstance().getCustProdDBMgr()
				.queryForId(RouteAssistantApp.getCurrentCustomerProductId());
		if (cp == null) {
			return null;
		}
		RuntimeExceptionDao<ContractProdDTO, Long> dao = DatabaseHelper.getInstance().getRuntimeExceptionDao(ContractProdDTO.class);
		return dao.queryForId(cp.getContractProductId());
	}
}
