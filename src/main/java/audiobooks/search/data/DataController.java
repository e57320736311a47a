/*
 * Keeps one lazily created instance and starts a new thread for each request. fetchItems runs an
 * ItemsFetchTask that answers through the given StateWriter, and logError runs an ErrorReportTask,
 * which gives no reply.
 */
package audiobooks.search.data;

import audiobooks.search.model.AppInfo;
import audiobooks.search.model.writer.StateWriter;

/**
 * Fetches data
 */
public final class DataController {
	private static DataController instance = null;
	private String tag = "DataController";

	public static DataController getInstance() {
		if (instance == null)
			instance = new DataController();
		return instance;
	}

	public final void fetchItems(StateWriter writer, AppInfo request) {
		new Thread(new ItemsFetchTask(this, request, writer)).start();
	}

	public final void logError(String where, String data) {
		new Thread(new ErrorReportTask(this, where, data)).start();
	}
}
