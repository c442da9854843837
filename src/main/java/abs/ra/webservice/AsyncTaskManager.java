package abs.ra.webservice;

import android.os.Handler;
import android.os.Looper;

import org.ksoap2.serialization.SoapObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs web-service calls on a background thread and reports on the main thread.
 */
public class AsyncTaskManager {
	/**
	 * Cached pool: one thread per concurrent call, reused when idle. Daemon threads do not keep
	 * the process from exiting.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "AsyncTaskManager");
		thread.setDaemon(true);
		return thread;
	});
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Calls the process with the request; {@code extra} is not used (callers pass null). */
	public <T> void executeTask(WebServiceProcess<T> process, SoapObject request, Object extra,
			OnAsyncTaskCompleteListener<T> listener) {
		EXECUTOR.execute(() -> {
			try {
				T result = process.call(request);
				mainHandler.post(() -> listener.onTaskCompleteSuccess(result));
			} catch (Exception e) {
				mainHandler.post(() -> listener.onTaskFailed(e));
			}
		});
	}
}
