/*
 * Posts a recording id and a part index, with the install and device ids, to the savepart
 * endpoint. No callback is taken: the response is dropped and any exception is only printed, so
 * the caller never learns whether the save succeeded.
 */
package audiobooks.search.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import audiobooks.search.image.AppInstallInfo;

public final class SavePartTask implements Runnable {
	final int recordingId;
	final int partIndex;
	final DataController controller;
	
	public SavePartTask(DataController controller, int recordingId, int partIndex) {
		this.controller = controller;
		this.recordingId = recordingId;
		this.partIndex = partIndex;
	}
	
	@Override
	public final void run() {
		// The list starts at capacity 2 and grows to four entries.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("install_id", AppInstallInfo
				.getInstance().getInstallId()));
		nameValuePairs.add(new BasicNameValuePair("device_id", AppInstallInfo
				.getInstance().getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair("recording_id", String.valueOf(recordingId)));
		nameValuePairs.add(new BasicNameValuePair("part_index", String.valueOf(partIndex)));
		try {
			HttpHelper.execute(
					"http://backend.example/audiobooks/savepart/",
					new UrlEncodedFormEntity(nameValuePairs, "UTF-8"),
					HttpConfig.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
