/*
 * Looks up the limit row that links a quantity-management group to a contract product.
 */
package abs.ra.db;

import abs.ra.dao.RSContractProdQMGLDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for contract-product limits per quantity-management group.
 */
public class RSContractProdQMGLDBManager extends RaBaseDaoImpl<RSContractProdQMGLDTO, Long> {

	public RSContractProdQMGLDBManager(Class<RSContractProdQMGLDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	public RSContractProdQMGLDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, RSContractProdQMGLDTO.class);
	}

	/**
	 * Both ids must match. With no order clause, a duplicated pair returns whichever row comes
	 * first, and no match returns null from queryForFirst.
	 */
	public RSContractProdQMGLDTO retrieveContractProdQMGroupLimit(long qmGroupId, long contractProductId) {
		return safely(null, () -> queryBuilder().where().eq("qmGroupId", qmGroupId)
				.and().eq("contractProductId", contractProductId).queryForFirst());
	}
}
