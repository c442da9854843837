package abs.ra.activity.contract.contractproducts;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.db.DatabaseHelper;

import android.app.Activity;

/** Sets the delivery of a contract product (extra isAddMode when adding). */
public class ContractProductsDeliveryActivity extends Activity {
	/** The current customer product, or null. */
	public CustomerProductDTO getCurrentCustomerProduct() {
		// Looks up the app-wide current customer product ID, so that ID must be set before this is
		// called.
		return DatabaseHelper.getInstance().getCustProdDBMgr().queryForId(RouteAssistantApp.getCurrentCustomerProductId());
	}
}
