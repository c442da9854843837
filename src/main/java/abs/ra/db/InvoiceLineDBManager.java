/*
 * Reads invoice lines and adds a lookup of one line's type by id to the inherited DAO.
 */
package abs.ra.db;

import abs.ra.dao.InvoiceLineDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for invoice lines.
 */
public class InvoiceLineDBManager extends RaBaseDaoImpl<InvoiceLineDTO, Long> {

	public InvoiceLineDBManager(Class<InvoiceLineDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public InvoiceLineDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, InvoiceLineDTO.class);
	}

	/** The line's type, 0 when the line is missing. */
	public int getInvoiceLineTypeByID(long invoiceLineId) {
		// queryForId returns null for an unknown id. The 0 returned in that case cannot be told
		// apart from a line whose stored type is 0.
		InvoiceLineDTO line = queryForId(invoiceLineId);
		return line == null ? 0 : line.getInvoiceLineType();
	}
}
