/*
 * Queries the customer product table for the customer or customer product that RouteAssistantApp
 * marks as current, or for any customer by id. One method also reads the linked contract product
 * through the shared DatabaseHelper's runtime-exception DAO.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.ContractProdDTO;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for customer (contract) products.
 */
public class CustomerProductDBManager extends RaBaseDaoImpl<CustomerProductDTO, Long> {

	public CustomerProductDBManager(Class<CustomerProductDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public CustomerProductDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, CustomerProductDTO.class);
	}

	/** The contract product of the current customer product, or null when there is none. */
	public ContractProdDTO getCurrentContractProd() {
		// queryForId yields null when no row has the current id, and the check below turns that
		// into a null result before any contract lookup is tried.
		CustomerProductDTO cp = queryForId(RouteAssistantApp.getCurrentCustomerProductId());
		if (cp == null) {
			return null;
		}
		RuntimeExceptionDao<ContractProdDTO, Long> dao = DatabaseHelper.getInstance().getRuntimeExceptionDao(ContractProdDTO.class);
		return dao.queryForId(cp.getContractProductId());
	}

	/** Whether the customer has garment products (typeOfMerchandise 2). */
	public boolean hasCustomerGarments(long customerId) {
		// Counts the customer's product rows whose joined product has merchandise type 2. The id
		// is passed as a string because it is bound to the ? placeholder of the raw query.
		return safely(false, () -> queryRawValue("select count(*) from CustomerProductDTO cp"
				+ " join ProductDTO p on p.id = cp.productDTO_id where cp.customerID = ? and p.typeOfMerchandise = 2",
				String.valueOf(customerId)) > 0);
	}

	public boolean existRecordsForCustomer(long customerId) {
		return safely(false, () -> queryBuilder().where().eq("customerID", customerId).countOf() > 0);
	}

	/** The current customer's products; for deliver-now only those on the truck. */
	public List<CustomerProductDTO> getCustomerProductList(boolean orderNow) {
		return safely(new ArrayList<>(), () -> {
			Where<CustomerProductDTO, Long> where = queryBuilder().orderBy("id", true).where()
					.eq("customerID", RouteAssistantApp.getCurrentCustomerID());
			// With orderNow true only rows flagged onTruck are kept, otherwise all of the
			// customer's rows; both cases are sorted by ascending id.
			return (orderNow ? where.and().eq("onTruck", true) : where).query();
		});
	}
}
