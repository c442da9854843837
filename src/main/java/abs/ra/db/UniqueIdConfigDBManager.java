package abs.ra.db;

import abs.ra.dao.RaBaseDaoImpl;
import abs.ra.dao.UniqueIdConfigDTO;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for id-code ranges of pack types.
 */
public class UniqueIdConfigDBManager extends RaBaseDaoImpl<UniqueIdConfigDTO, Long> {

	public UniqueIdConfigDBManager(Class<UniqueIdConfigDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public UniqueIdConfigDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, UniqueIdConfigDTO.class);
	}

	/** Whether the numeric id code lies in a range of the pack type; false for non-numeric codes. */
	public boolean isPrimaryIDInRangeForPackType(String idCode, int packType) {
		final long code;
		try {
			// A null, empty or non-digit code throws NumberFormatException and yields false. A
			// leading + or - is accepted.
			code = Long.parseLong(idCode);
		} catch (NumberFormatException e) {
			return false;
		}
		// Both bounds are inclusive: code 100 matches a range of 100 to 200.
		return safely(false, () -> queryBuilder().where().eq("packType", packType)
				.and().le("rangeFrom", code).and().ge("rangeTo", code).countOf() > 0);
	}
}
