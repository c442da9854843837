/*
 * Reads the soil ticket lines of the stop that RouteAssistantApp marks as current.
 */
package abs.ra.db;

import abs.ra.RouteAssistantApp;
import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.SoilCountProduct;
import abs.ra.dao.SoilTicketLineDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * DAO for the soil ticket lines of the current stop.
 */
public class SoilTicketLineDBManager extends RaBaseDaoImpl<SoilTicketLineDTO, Long> {

	public SoilTicketLineDBManager(Class<SoilTicketLineDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public SoilTicketLineDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, SoilTicketLineDTO.class);
	}

	/**
	 * Only a null countQty counts as not entered, so a line whose count was entered as 0 counts as
	 * entered.
	 */
	public boolean existsSoilCountLinesWithoutCountEntered() {
		return safely(false, () -> queryBuilder().where().eq("stopDto_id", RouteAssistantApp.getCurrentStopID())
				.and().isNull("countQty").countOf() > 0);
	}

	/** One entry per soil ticket line of the current stop. */
	public List<SoilCountProduct> getSoilCountProductList() {
		// Lines are read in ascending id order and each becomes a SoilCountProduct of its product,
		// so two lines for one product give two entries. The value passed to safely here is an
		// empty list.
		return safely(new ArrayList<>(), () -> queryBuilder().orderBy("id", true).where()
				.eq("stopDto_id", RouteAssistantApp.getCurrentStopID()).query().stream()
				.map(line -> new SoilCountProduct(line.getProductDTO())).collect(Collectors.toList()));
	}
}
