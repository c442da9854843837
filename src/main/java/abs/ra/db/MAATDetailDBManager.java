/*
 * Finds a single access-template entry under a template header, matched either by internal name or
 * by invoice line type.
 */
package abs.ra.db;

import abs.ra.dao.MAATDetailDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for access-template entries.
 */
public class MAATDetailDBManager extends RaBaseDaoImpl<MAATDetailDTO, Long> {

	public MAATDetailDBManager(Class<MAATDetailDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public MAATDetailDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, MAATDetailDTO.class);
	}

	/**
	 * No order is set, so if several entries share the header and name, the one returned is
	 * whichever the database yields first; queryForFirst gives null when nothing matches.
	 */
	public MAATDetailDTO getMaaTemplateDetail(long templateHeaderId, String internalName) {
		return safely(null, () -> queryBuilder().where().eq("maatHeader_id", templateHeaderId)
				.and().eq("internalName", internalName).queryForFirst());
	}

	/**
	 * Same lookup keyed on the invoice line type, such as a value returned by
	 * InvoiceLineDBManager.getInvoiceLineTypeByID.
	 */
	public MAATDetailDTO getMaaTemplateDetail(long templateHeaderId, int invoiceLineType) {
		return safely(null, () -> queryBuilder().where().eq("maatHeader_id", templateHeaderId)
				.and().eq("invoiceLineType", invoiceLineType).queryForFirst());
	}
}
