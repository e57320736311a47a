/*
 * Sends a search query to the backend and reports through a StateWriter in SEARCH mode. Along with
 * the query, the form carries the install id, the device id, the version code and the JSON built
 * by JsonIndexes. ErrorUtils inspects the reply, and the raw text is kept as the value only when
 * no error was marked. The callback is written after the try as well, so a caught exception still
 * yields a state with no value.
 */
package audiobooks.search.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import audiobooks.search.image.AppInstallInfo;
import audiobooks.search.model.JsonIndexes;
import audiobooks.search.model.writer.ModeSet;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.util.ErrorUtils;

/**
 * Get search result items from the backend for a given query
 */
public final class SearchTask implements Runnable {
	final String query;
	final StateWriter callback;
	final DataController controller;

	public SearchTask(DataController controller, String query, StateWriter callback) {
		this.controller = controller;
		this.query = query;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		WriterState state = new WriterState();
		state.mode = ModeSet.SEARCH;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("install_id", AppInstallInfo
				.getInstance().getInstallId()));
		nameValuePairs.add(new BasicNameValuePair("device_id", AppInstallInfo
				.getInstance().getAndroidId()));
		// The version code is 0 until AppInstallInfo.load has read it, and the ids are null until
		// then.
		nameValuePairs.add(new BasicNameValuePair("version_code",
				AppInstallInfo.getInstance().getVersionCode().toString()));
		nameValuePairs.add(new BasicNameValuePair("query", query));
		// index included
		nameValuePairs.add(new BasicNameValuePair("resources", JsonIndexes
				.buildIndexJson()));
		try {
			String responseString = HttpHelper.execute(
					"http://backend.example/audiobooks/search/",
					new UrlEncodedFormEntity(nameValuePairs, "UTF-8"),
					HttpConfig.POST);
			ErrorUtils.parseErrorResponse(state, responseString);
			if (!state.hasError())
				state.value = responseString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.write(state);
	}
}
