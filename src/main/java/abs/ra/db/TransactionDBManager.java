package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.CustomerProductDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.StopDTO;
import abs.ra.dao.TransactionDTO;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for transactions. Local stop ids match stopDto_id, local route ids routeDto_id; one-off orders
 * (360 later, 361 now) keep the consumption point in long12 and product/size/finishing method in long3/4/5.
 */
public class TransactionDBManager extends RaBaseDaoImpl<TransactionDTO, Long> {

	/** Type of a reply to a customer message, synchronised by the contact sync. */
	public static final int TYPE_UPDATE_CONTACT_MESSAGE = 215;
	/** Type of the signature taken at a stop. */
	public static final int TYPE_SIGNATURE = 203;

	public TransactionDBManager(Class<TransactionDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public TransactionDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, TransactionDTO.class);
	}

	/** Restricts to the current stop, or in off-cycle mode to the current customer's transactions without stop. */
	private Where<TransactionDTO, Long> current(Where<TransactionDTO, Long> where) throws SQLException {
		// Off-cycle rows have no stop, so the customer id plus a NULL stopDto_id stand in for it.
		// Callers chain and() on the returned where.
		return RouteAssistantApp.isOffCycleMode()
				? where.eq("customerID", RouteAssistantApp.getCurrentCustomerID()).and().isNull("stopDto_id")
				: where.eq("stopDto_id", RouteAssistantApp.getCurrentStopID());
	}

	/** Contact-update transactions not yet sent (status 0 or 1). */
	public List<TransactionDTO> getTransactionsTypeUpdateContactMessage() {
		// lt 2 keeps statuses 0 and 1 and drops sent rows (2) and above. Oldest first by id.
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where()
				.eq("type", TYPE_UPDATE_CONTACT_MESSAGE).and().lt("status", 2).query());
	}

	/**
	 * The earliest transaction of the type for the route, meaning the lowest id, or null.
	 */
	public TransactionDTO getFirstRouteTransactionByType(long routeId, int type) {
		return safely(null, () -> queryBuilder().orderBy("id", true).where()
				.eq("routeDto_id", routeId).and().eq("type", type).queryForFirst());
	}

	/** The latest transaction of the type for the stop, or null. */
	public TransactionDTO getStopTransactionByType(long stopId, int type) {
		// Descending id makes queryForFirst return the newest row.
		return safely(null, () -> queryBuilder().orderBy("id", false).where()
				.eq("stopDto_id", stopId).and().eq("type", type).queryForFirst());
	}

	/** The latest transaction of the type for the route and stop, or null. */
	public TransactionDTO getStopTransactionByType(long routeId, long stopId, int type) {
		return safely(null, () -> queryBuilder().orderBy("id", false).where().eq("routeDto_id", routeId)
				.and().eq("stopDto_id", stopId).and().eq("type", type).queryForFirst());
	}

	/**
	 * All matches, oldest first, or an empty list when there are none.
	 */
	public List<TransactionDTO> getAllStopTransactionsByType(long routeId, long stopId, int type) {
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where().eq("routeDto_id", routeId)
				.and().eq("stopDto_id", stopId).and().eq("type", type).query());
	}

	/** Transactions of the type for the current stop. */
	public List<TransactionDTO> getAllStopTransactionsByType(int type) {
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where()
				.eq("stopDto_id", RouteAssistantApp.getCurrentStopID()).and().eq("type", type).query());
	}

	/** Transactions of the type for the current customer. */
	public List<TransactionDTO> getAllCustomerTransactionsByType(int type) {
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where()
				.eq("customerID", RouteAssistantApp.getCurrentCustomerID()).and().eq("type", type).query());
	}

	/**
	 * Matches the stop's local id against stopDto_id, not its original id.
	 */
	public boolean existsTransactionSignForStop(StopDTO stop) {
		return safely(false, () -> queryBuilder().where().eq("stopDto_id", stop.getId())
				.and().eq("type", TYPE_SIGNATURE).countOf() > 0);
	}

	/** Whether deliver-now orders (361) exist for the current stop, or the current customer off-cycle. */
	public boolean existsOrderTransactions() {
		// current() has already opened the where, so and() joins the type condition to it.
		return safely(false, () -> current(queryBuilder().where()).and().eq("type", 361).countOf() > 0);
	}

	/** Raises the status of the stop's transactions to the given one; higher statuses (e.g. 2 = sent) stay. */
	public void updateStatusForAllTransactionsLinkedToStop(long stopId, int status) {
		// The updated row count is dropped. Example: raising to 1 turns status 0 into 1 and leaves
		// rows with 1 or 2 unchanged.
		safely(0, () -> {
			UpdateBuilder<TransactionDTO, Long> update = updateBuilder();
			// lt stops the update from ever lowering a status.
			update.updateColumnValue("status", status).where().eq("stopDto_id", stopId).and().lt("status", status);
			return update.update();
		});
	}

	/** The route's transactions with the status; type -1 means any type. */
	public List<TransactionDTO> getAllTransactionsForRoute(long routeId, int type, int status) {
		return safely(new ArrayList<>(), () -> {
			Where<TransactionDTO, Long> where = queryBuilder().orderBy("id", true).where()
					.eq("routeDto_id", routeId).and().eq("status", status);
			// Only -1 skips the type condition; any other value, even an unused type, filters by
			// it.
			return (type == -1 ? where : where.and().eq("type", type)).query();
		});
	}

	/** The current customer's latest transaction of the type without stop, or null. */
	public TransactionDTO getTransactionForOffCycleCustomer(long type) {
		// Only rows without a stop match, so this customer's stop transactions of the same type
		// are never returned.
		return safely(null, () -> queryBuilder().orderBy("id", false).where()
				.eq("customerID", RouteAssistantApp.getCurrentCustomerID()).and().isNull("stopDto_id")
				.and().eq("type", type).queryForFirst());
	}

	/** One-off orders of the point (all products when product is null) for the current stop or off-cycle customer. */
	public List<TransactionDTO> getTransactionsOneOffOrdering(CustomerProductDTO product, long consPointId, boolean orderNow) {
		return safely(new ArrayList<>(), () -> {
			// 360 means order later and 361 order now; long12 holds the consumption point.
			Where<TransactionDTO, Long> where = current(queryBuilder().orderBy("id", true).where())
					.and().eq("type", orderNow ? 361 : 360).and().eq("long12", consPointId);
			// With a product, size and finishing method must match too, so its product, size and
			// finishing method DTOs must be set.
			if (product != null) {
				where.and().eq("long3", product.getProductDTO().getId()).and().eq("long4", product.getSizeDTO().getId())
						.and().eq("long5", product.getFinMethodDTO().getID());
			}
			return where.query();
		});
	}

	/** Type of the latest contract-change transaction (5xx, long1 = customer product id), 0 when none. */
	public long getTransactionTypeForCustomerProduct(long customerProductId) {
		// between is inclusive, so types 500 and 599 both match. The newest by id wins.
		TransactionDTO transaction = safely(null, () -> queryBuilder().orderBy("id", false).where()
				.eq("long1", customerProductId).and().between("type", 500, 599).queryForFirst());
		// 0 stands for no matching transaction.
		return transaction == null ? 0 : transaction.getType();
	}

	/** The latest transaction of the type for the stop and consumption point (long12), or null. */
	public TransactionDTO getTransactionsForConsPoint(long stopId, int type, long consPointId) {
		return safely(null, () -> queryBuilder().orderBy("id", false).where().eq("stopDto_id", stopId)
				.and().eq("type", type).and().eq("long12", consPointId).queryForFirst());
	}

	/**
	 * Whether deliver-now orders (361) of the point still have status 0; anyStop false limits them to the
	 * current stop (the current customer off-cycle), true looks at all of them.
	 */
	public boolean existsNotFilledOrderTransactionsForConsumptionPoint(long consPointId, boolean anyStop) {
		return safely(false, () -> {
			Where<TransactionDTO, Long> where = queryBuilder().where();
			if (!anyStop) {
				// current() adds its conditions and this and() opens the next one. The chain
				// continues on the same where object.
				current(where).and();
			}
			// Only status 0 counts as not filled; any higher status is left out.
			return where.eq("type", 361).and().eq("long12", consPointId).and().eq("status", 0).countOf() > 0;
		});
	}
}
