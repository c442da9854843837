package abs.ra.db;

import abs.ra.dao.InvoiceDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for invoices, keyed on the local stop id.
 */
public class InvoiceDBManager extends RaBaseDaoImpl<InvoiceDTO, Long> {

	public InvoiceDBManager(Class<InvoiceDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public InvoiceDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, InvoiceDTO.class);
	}

	/** The stop's first unsettled unlocked invoice (the one countInvoicesNotSettledUnLockedByStop counts), or null. */
	public InvoiceDTO getNotSettledInvoicePerStop(long stopId) {
		// Ordering by id makes the result the lowest matching id. Its conditions must stay the
		// same as in countInvoicesNotSettledUnLockedByStop.
		return safely(null, () -> queryBuilder().orderBy("id", true).where().eq("stopDto_id", stopId)
				.and().eq("settled", false).and().eq("locked", false).queryForFirst());
	}

	public long countInvoicesNotSettledUnLockedByStop(long stopId) {
		// Takes the local stop id. Locked invoices are never counted, even when they are
		// unsettled.
		return safely(0L, () -> queryBuilder().where().eq("stopDto_id", stopId)
				.and().eq("settled", false).and().eq("locked", false).countOf());
	}

	/** Whether the stop has cash-on-delivery invoices. */
	public boolean hasCOD(long stopId) {
		return safely(false, () -> queryBuilder().where().eq("stopDto_id", stopId).and().eq("cod", true).countOf() > 0);
	}
}
