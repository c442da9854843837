/*
 * Plain DAO for the ProductDTO table with Long ids; all of its queries come from the inherited
 * base class.
 */
package abs.ra.db;

import abs.ra.dao.ProductDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for products.
 */
public class ProductDBManager extends RaBaseDaoImpl<ProductDTO, Long> {

	public ProductDBManager(Class<ProductDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * This is the constructor that DatabaseHelper's ProductDBManager::new factory calls.
	 */
	public ProductDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, ProductDTO.class);
	}
}
