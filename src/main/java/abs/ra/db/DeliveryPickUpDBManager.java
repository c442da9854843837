package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.DeliveryPickUpDTO;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.StopDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for products to deliver or pick up, keyed on the original stop id.
 */
public class DeliveryPickUpDBManager extends RaBaseDaoImpl<DeliveryPickUpDTO, Long> {

	public DeliveryPickUpDBManager(Class<DeliveryPickUpDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public DeliveryPickUpDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, DeliveryPickUpDTO.class);
	}

	/** Whether garments to deliver at the stop still wait for their delivery scan. */
	public boolean existProductsToBeScanned(long stopOriginalId) {
		// Takes the stop's original id, not its local id. Counts garments to deliver whose scan
		// flag is still false.
		return safely(false, () -> queryBuilder().where().eq("stopID", stopOriginalId).and().eq("delivery", true)
				.and().eq("garment", true).and().eq("scanned", false).countOf() > 0);
	}

	/** Whether deliveries or pick-ups of the stop still wait for confirmation. */
	public boolean existProductsToConfirm(long stopOriginalId) {
		// Any row of the stop with confirmed false counts, whether it is a delivery or a pick-up.
		return safely(false, () -> queryBuilder().where().eq("stopID", stopOriginalId).and().eq("confirmed", false).countOf() > 0);
	}

	/** Whether garments are to be delivered at the current stop. */
	public boolean hasGarmentDeliveryProducts() {
		// Joins StopDTO on originalID to turn the current local stop id into the key used here.
		// Booleans are stored as 1 in SQLite, hence the raw "= 1" conditions.
		return safely(false, () -> queryRawValue("select count(*) from DeliveryPickUpDTO d join StopDTO s on s.originalID = d.stopID"
				+ " where s.id = ? and d.delivery = 1 and d.garment = 1", String.valueOf(RouteAssistantApp.getCurrentStopID())) > 0);
	}
}
