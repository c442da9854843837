/*
 * Reads and maintains consumption point rows through ORMLite, mixing query-builder lookups with
 * raw SQL that joins stops, departments, products and transactions. Several methods read the
 * current stop, customer, customer product or consumption point from RouteAssistantApp, so that
 * state must be set before they are called. inactivateAllRecords rewrites activeYN for the points
 * of customers on given routes, and cleanRelatedConsPointsForRouteDeleted deletes every point
 * whose ActiveYN is 0. The query methods log SQL errors under TAG instead of throwing; most list
 * readers return null on failure, while getAllConsumptionPointsWithOrderedProducts returns an
 * empty list.
 */
package abs.ra.db;

import abs.ra.RaLog;
import abs.ra.RouteAssistantApp;
import abs.ra.dao.ConsumptionPointDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.TransactionDTO;
import abs.ra.util.Utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ConsumptionPointDBManager extends RaBaseDaoImpl<ConsumptionPointDTO, Long> {

	public static final String TAG = ConsumptionPointDBManager.class.getName();

	public ConsumptionPointDBManager(Class<ConsumptionPointDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public ConsumptionPointDBManager(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ConsumptionPointDTO.class);
	}
	
	/**
	 * Flags, through activeYN, every consumption point whose customer has a stop on one of the
	 * given routes; all listed routes go into a single update statement.
	 */
	public void inactivateAllRecords(List<Long> routeIDs){
		
		// Matches rows by customer through the stops of the given routes.
		StringBuilder sql = new StringBuilder()
				.append("update ConsumptionPointDTO\n")
				.append("   set activeYN = ?\n")
				.append(" where customerID in\n")
				.append("       (select S.CUSTOMERID from STOPDTO S where S.ROUTEDTO_ID in (").append(Utils.getInStatementForList(routeIDs)).append("))\n");

		try{
			// Each id is bound to its own placeholder of the IN clause.
			updateRaw(sql.toString(), Utils.getInStatementArguments(routeIDs, String.valueOf(0)));
			
		}catch(Exception e){
			// A failure is only logged, so the caller cannot tell whether any row was changed.
			RaLog.e(TAG, e);
		}
	}
	
	/**
	 * The argument is matched against StopDTO.id, and the result is the largest POVBarcode among
	 * the consumption points of that stop's customer, or null when there is none or the query
	 * fails.
	 */
	public String getPOVBarcode(long consumptionPointID){
		String povBarcode = null;
		try {
			
			StringBuilder query = new StringBuilder()
					.append("select max(cp.POVBarcode) from ConsumptionPointDTO cp, StopDTO st\n")
					.append(" where cp.customerID = st.customerID\n")
					.append("and st.id = ?");
			
			// max() yields a single row whose first column is null when no point matches, so the
			// loop then leaves povBarcode null.
			List<String[]> pointBarcodes = queryRaw(query.toString(), String.valueOf(consumptionPointID)).getResults();
			for(String[] row : pointBarcodes){
				if (row[0] != null){
					povBarcode = row[0];
				}
			}
			
			
		} catch (Exception e) {
			RaLog.e(TAG, e);
		}
		
		return povBarcode;
		
	}
	
	/**
	 * Takes the type 220 transaction for the current stop and consumption point and reports true
	 * only when its string1 equals the point's POV barcode; a missing transaction or point gives
	 * false.
	 */
	public boolean isConsumptionPointAlreadyPOVisited(){
		
		boolean povVisited = false;
		
		try {
			TransactionDTO proofOfVisitTransaction = DatabaseHelper.getInstance().getTransactionDBManager().getTransactionsForConsPoint(RouteAssistantApp.getCurrentStopID(), 
					220, RouteAssistantApp.getCurrentConsumptionPointID());
			
			ConsumptionPointDTO consPoint = queryForId(RouteAssistantApp.getCurrentConsumptionPointID());
			
			if (proofOfVisitTransaction != null && consPoint != null){
				// A null string1 throws here and lands in the catch, so the method returns false
				// in that case.
				if (proofOfVisitTransaction.getString1().equals(consPoint.getPovBarcode())){
					povVisited = true;
				}
			}
		} catch (Exception e) {
			RaLog.e(TAG, e);
		}
		
		return povVisited;
	}

	/**
	 * Deletes every consumption point whose ActiveYN is 0, whatever route or customer it belongs
	 * to.
	 */
	public void cleanRelatedConsPointsForRouteDeleted() {
		try {
			updateRaw("delete from ConsumptionPointDTO where ActiveYN = ?", "0");

		} catch (Exception e) {
			RaLog.e(TAG, e);
		}
		
	}
	
	/**
	 * Returns the customer's active points sorted by consPointNr ascending; an empty list means no
	 * match, null means the query failed.
	 */
	public List<ConsumptionPointDTO> getAllConsumptionPointsPerCustomer(long customerID) {
		try {
			QueryBuilder<ConsumptionPointDTO, Long> queryBuilder = queryBuilder();
			Where<ConsumptionPointDTO, Long> where = queryBuilder.where();
			where.eq("customerID", customerID).and().eq("activeYN", true);
			
			queryBuilder.orderBy("consPointNr", true);
			return queryBuilder.query();
		
		} catch (Exception e1) {
			RaLog.e(TAG, e1);
		}
		return null;
	}
	
	/**
	 * Same filter, order and null-on-failure rule as the per-customer query, keyed on departmentID
	 * instead.
	 */
	public List<ConsumptionPointDTO> getAllConsumptionPointsPerDepartment(long departmentID) {
		try {
			QueryBuilder<ConsumptionPointDTO, Long> queryBuilder = queryBuilder();
			Where<ConsumptionPointDTO, Long> where = queryBuilder.where();
			where.eq("departmentID", departmentID).and().eq("activeYN", true);
			queryBuilder.orderBy("consPointNr", true);
			return queryBuilder.query();
		
		} catch (Exception e1) {
			RaLog.e(TAG, e1);
		}
		return null;
	}
	
	
	/**
	 * Returns the current customer's points that have no link to the current customer product and
	 * whose department has non-empty service days; a point without a matching department gets ''
	 * from IFNULL and is left out.
	 */
	public List<ConsumptionPointDTO> getConsumptionPointsWithoutProducts() {
		try {
			String query = "select *\n"
					+ "         from CONSUMPTIONPOINTDTO CP\n"
					+ "        where CP.ID not in (select CPP.CONSUMPTIONPOINT_ID\n"
					+ "                              from CONSUMPPOINTPRODDTO CPP\n"
					+ "                             where CPP.CONSUMPTIONPOINT_ID = CP.ID\n"
					+ "                               and CPP.CUSTOMERPRODUCT_ID = ?)\n"
					+ "          and IFNULL((select DP.SERVICEDAYS\n"
					+ "                from DEPARTMENTDTO DP\n"
					+ "               where DP.ID = CP.DEPARTMENTID),\n"
					+ "              '') <> ''\n"
					+ "          and CP.CUSTOMERID = ?\n";
			// getRawRowMapper turns each raw row into a ConsumptionPointDTO; the product id and
			// customer id are bound in the order their placeholders appear.
			return queryRaw(query, getRawRowMapper(), String.valueOf(RouteAssistantApp.getCurrentCustomerProductId()), 
					String.valueOf(RouteAssistantApp.getCurrentCustomerID())).getResults();
		
		} catch (SQLException e1) {
			RaLog.e(TAG, e1);
		}
		return null;
	}
	
	/**
	 * Like getConsumptionPointsWithoutProducts but limited to one department and without the
	 * service-days test; selecting CP.* keeps the joined DEPARTMENTDTO columns out of the mapped
	 * rows.
	 */
	public List<ConsumptionPointDTO> getConsumptionPointsForDepartmentCP(long departmentID) {
		try {
			String query = "select CP.*\n"
					+ "         from CONSUMPTIONPOINTDTO CP, DEPARTMENTDTO D\n"
					+ "        where CP.ID not in (select CPP.CONSUMPTIONPOINT_ID\n"
					+ "                              from CONSUMPPOINTPRODDTO CPP\n"
					+ "                             where CPP.CONSUMPTIONPOINT_ID = CP.ID\n"
					+ "                               and CPP.CUSTOMERPRODUCT_ID = ?)\n"
					+ "          and CP.DEPARTMENTID = D.ID\n"
					+ "          and D.ID = ?\n"
					+ "          and CP.CUSTOMERID = ?";
			return queryRaw(query, getRawRowMapper(), String.valueOf(RouteAssistantApp.getCurrentCustomerProductId()), 
					String.valueOf(departmentID), String.valueOf(RouteAssistantApp.getCurrentCustomerID())).getResults();
		
		} catch (SQLException e1) {
			RaLog.e(TAG, e1);
		}
		return null;
	}

	/**
	 * Collects the points referenced by type 361 transactions, read per customer in off-cycle mode
	 * and per stop otherwise; returns an empty list when there are none or on an SQL error.
	 */
	public List<ConsumptionPointDTO> getAllConsumptionPointsWithOrderedProducts() {
		List<ConsumptionPointDTO> cpList = new ArrayList<ConsumptionPointDTO>();
		try {
			List<TransactionDTO> orderTransactions;
			if (RouteAssistantApp.isOffCycleMode()) {
				orderTransactions = DatabaseHelper.getInstance().getTransactionDBManager().getAllCustomerTransactionsByType(361);
			} else {
				orderTransactions = DatabaseHelper.getInstance().getTransactionDBManager().getAllStopTransactionsByType(361);
			}
			
			if (!orderTransactions.isEmpty()) {
				// Each order transaction stores its consumption point id in long12.
				List<Long> cpIds = orderTransactions.stream().map(t -> t.getLong12()).collect(Collectors.toList());
				// Repeated ids from several transactions on one point still return that point
				// once, since IN matches each row a single time.
				cpList.addAll(queryBuilder().where().in("id", cpIds).query());
			} 
				
		} catch (SQLException e1) {
			RaLog.e(TAG, e1);
		}
		return cpList;
	}
}
