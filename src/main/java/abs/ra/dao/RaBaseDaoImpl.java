package abs.ra.dao;

import abs.ra.RaLog;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Base DAO whose common operations log a SQLException and answer null, an empty list or 0.
 */
public abstract class RaBaseDaoImpl<T, ID> extends BaseDaoImpl<T, ID> {

	protected RaBaseDaoImpl(Class<T> dataClass) throws SQLException {
		super(dataClass);
	}

	protected RaBaseDaoImpl(ConnectionSource connectionSource, Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}

	/** A database call that may fail. */
	protected interface SqlCall<R> {
		R call() throws SQLException;
	}

	/** Runs the call; on SQLException logs it and answers the fallback. */
	protected <R> R safely(R fallback, SqlCall<R> call) {
		try {
			return call.call();
		} catch (SQLException e) {
			// Logged under the concrete DAO's class name.
			RaLog.e(getClass().getName(), e);
			return fallback;
		}
	}

	@Override
	public T queryForId(ID id) {
		// Null means either no row or a failed query; callers cannot tell which.
		return safely(null, () -> super.queryForId(id));
	}

	@Override
	public List<T> queryForAll() {
		// The fallback is a new list on every call, so callers may change it.
		return safely(new ArrayList<>(), super::queryForAll);
	}

	@Override
	public int create(T data) {
		// 0 also signals a failure, as it does for update, delete and refresh.
		return safely(0, () -> super.create(data));
	}

	@Override
	public int update(T data) {
		return safely(0, () -> super.update(data));
	}

	@Override
	public int delete(T data) {
		return safely(0, () -> super.delete(data));
	}

	@Override
	public int refresh(T data) {
		return safely(0, () -> super.refresh(data));
	}

	/** Updates every record inside one batch task. */
	public void updateListOfRecordsInBatch(List<T> records) {
		// One batch task covers all records. A failing record ends the loop, the exception is
		// logged, and nothing is returned to the caller.
		safely(null, () -> callBatchTasks(() -> {
			for (T record : records) {
				// Calls super.update rather than the override, so a failure leaves the batch
				// instead of being logged and skipped per record.
				super.update(record);
			}
			return null;
		}));
	}
}
