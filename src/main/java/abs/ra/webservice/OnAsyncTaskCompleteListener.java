package abs.ra.webservice;

/**
 * Result of a web-service task, delivered on the main thread.
 */
public interface OnAsyncTaskCompleteListener<T> {
	void onTaskCompleteSuccess(T result);

	/**
	 * From AsyncTaskManager, ex is whatever WebServiceProcess.call threw.
	 */
	void onTaskFailed(Exception ex);
}
