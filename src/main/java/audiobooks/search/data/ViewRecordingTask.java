/*
 * Posts a view of one recording, with the install and device ids, to the view endpoint. Nothing is
 * reported back, and a failed request is only printed.
 */
package audiobooks.search.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import audiobooks.search.image.AppInstallInfo;

public final class ViewRecordingTask implements Runnable {
	final DataController controller;
	final Integer recordingId;

	public ViewRecordingTask(DataController controller, Integer recordingId) {
		this.controller = controller;
		this.recordingId = recordingId;
	}

	@Override
	public final void run() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		// recordingId must not be null: toString runs before the try, so a null ends the thread
		// before any request is sent.
		nameValuePairs.add(new BasicNameValuePair("recording_id",
				recordingId.toString()));
		nameValuePairs.add(new BasicNameValuePair("install_id", AppInstallInfo
				.getInstance().getInstallId()));
		nameValuePairs.add(new BasicNameValuePair("device_id", AppInstallInfo
				.getInstance().getAndroidId()));
		try {
			HttpHelper.execute(
					"http://backend.example/audiobooks/view/",
					new UrlEncodedFormEntity(nameValuePairs, "UTF-8"),
					HttpConfig.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
