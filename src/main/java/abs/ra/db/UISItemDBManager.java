/*
 * Answers yes/no questions about the unique item service rows of the customer that
 * RouteAssistantApp reports as current. Each query counts the rows whose customerID matches and
 * tests the count against zero. Both queries run through the inherited safely helper, with false
 * as its first argument.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.UISItemDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for unique item service items of the current customer.
 */
public class UISItemDBManager extends RaBaseDaoImpl<UISItemDTO, Long> {

	public UISItemDBManager(Class<UISItemDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public UISItemDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, UISItemDTO.class);
	}

	public boolean existsUniqueItemServicesOnCurrentCustomer() {
		return safely(false, () -> queryBuilder().where().eq("customerID", RouteAssistantApp.getCurrentCustomerID()).countOf() > 0);
	}

	/**
	 * Adds a needAction condition to the same customer filter, so the result is true as soon as
	 * one flagged row exists for that customer.
	 */
	public boolean existsUISItemNeedAction() {
		return safely(false, () -> queryBuilder().where().eq("customerID", RouteAssistantApp.getCurrentCustomerID())
				.and().eq("needAction", true).countOf() > 0);
	}
}
