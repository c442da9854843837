/*
 * Gives DAO access to the CustomerProdDelFDTO table with Long ids. It adds nothing to the
 * inherited base DAO except its two constructors.
 */
package abs.ra.db;

import abs.ra.dao.CustomerProdDelFDTO;
import abs.ra.dao.RaBaseDaoImpl;

import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * DAO for delivery-frequency prices of customer products.
 */
public class CustomerProdDelFDBManager extends RaBaseDaoImpl<CustomerProdDelFDTO, Long> {

	public CustomerProdDelFDBManager(Class<CustomerProdDelFDTO> dataClass) throws SQLException {
		super(dataClass);
	}

	/**
	 * DatabaseHelper builds this manager through this constructor, passing the connection source
	 * of its open database.
	 */
	public CustomerProdDelFDBManager(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, CustomerProdDelFDTO.class);
	}
}
