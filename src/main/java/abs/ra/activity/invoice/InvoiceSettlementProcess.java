package abs.ra.activity.invoice;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.MobileDeviceDataDTO;
import abs.ra.dao.RouteDTO;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;
import abs.ra.db.DatabaseHelper;
import abs.ra.db.InvoiceDBManager;
import abs.ra.util.ABSDateUtils;

import java.sql.SQLException;

/**
 * Settles the invoices that are locked when a stop is departed.
 */
public class InvoiceSettlementProcess {

	/** Type of the transaction that settles one invoice. */
	public static final int TYPE_SETTLE_INVOICE = 240;

	/**
	 * Only static helpers; there are no instances.
	 */
	private InvoiceSettlementProcess() {
	}

	/**
	 * Creates a type 240 transaction (status 1, long1 = invoice id, double1 = amount) for every locked,
	 * unsettled invoice of the stop and marks the invoice settled. Uses the throwing DAO calls, so a
	 * failure rolls back the surrounding depart transaction.
	 */
	public static void createSettleTransactionForLockedInvoices(StopDTO stop) throws SQLException {
		InvoiceDBManager invoices = DatabaseHelper.getInstance().getInvoiceDbMgr();
		// The stop's route must be set, because its original route ID is read for every invoice.
		RouteDTO route = stop.getRoute();
		// Only locked, unsettled invoices of this stop match. Because each one is marked settled
		// below, a second call for the same stop finds none and creates no duplicate transaction.
		for (InvoiceDTO invoice : invoices.queryBuilder().where().eq("stopDto_id", stop.getId())
				.and().eq("locked", true).and().eq("settled", false).query()) {
			TransactionDTO settle = new TransactionDTO();
			settle.setType(TYPE_SETTLE_INVOICE);
			settle.setStatus(1);
			settle.setStopDto(stop);
			// The transaction carries both the local stop and route objects and their original
			// IDs.
			settle.setStopID(stop.getOriginalID());
			settle.setRouteDto(route);
			settle.setRouteID(route.getOriginalRouteID());
			settle.setCustomerID(stop.getCustomerID());
			settle.setMobileDeviceData(new MobileDeviceDataDTO(RouteAssistantApp.getCurrentMobileDeviceID()));
			settle.setSystemUserID(RouteAssistantApp.getCurrentSystemUserID());
			settle.setCreationTimestamp(ABSDateUtils.getLocalDateTimeLong());
			settle.setLong1(invoice.getId());
			settle.setDouble1(invoice.getAmount());
			// The transaction is written before the invoice is flagged settled. If either write
			// throws, the loop stops and the SQLException goes to the caller.
			DatabaseHelper.getInstance().getTransactionDBManager().createOrUpdate(settle);
			invoice.setSettled(true);
			invoices.createOrUpdate(invoice);
		}
	}
}
