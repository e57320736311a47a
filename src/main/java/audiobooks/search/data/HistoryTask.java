/*
 * Fetches this install's history from the backend by posting the install and device ids, and
 * reports through a StateWriter. run marks the WriterState as HISTORY and sends the form.
 * ErrorUtils inspects the response, and the raw text becomes the value only when no error was
 * found. The callback is written after the try as well, so the caller always gets a state, even
 * one with no value.
 */
package audiobooks.search.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import audiobooks.search.image.AppInstallInfo;
import audiobooks.search.model.writer.ModeSet;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.util.ErrorUtils;

public final class HistoryTask implements Runnable {
	final StateWriter callback;
	final DataController controller;

	public HistoryTask(DataController controller, StateWriter callback) {
		this.controller = controller;
		this.callback = callback;
	}
	
	@Override
	public final void run() {
		WriterState state = new WriterState();
		state.mode = ModeSet.HISTORY;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("install_id", AppInstallInfo
				.getInstance().getInstallId()));
		nameValuePairs.add(new BasicNameValuePair("device_id", AppInstallInfo
				.getInstance().getAndroidId()));
		try {
			String responseString = HttpHelper.execute(
					"http://backend.example/audiobooks/history/",
					new UrlEncodedFormEntity(nameValuePairs, "UTF-8"),
					HttpConfig.POST);
			ErrorUtils.parseErrorResponse(state, responseString);
			// When ErrorUtils marks an error, the response is not kept as the value.
			if (!state.hasError())
				state.value = responseString;
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.write(state);
	}
}
