/*
 * Sends an error report to the backend as a UTF-8 form POST, with the reporting place, its data,
 * and the install and device ids. The response is ignored and any exception is only printed, so a
 * failed report never reaches the caller.
 */
package audiobooks.search.data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import audiobooks.search.image.AppInstallInfo;

final class ErrorReportTask implements Runnable {
	final String where;
	final String data;
	final DataController controller;
	
	ErrorReportTask(DataController controller, String where, String data) {
		this.controller = controller;
		this.where = where;
		this.data = data;
	}
	
	@Override
	public final void run() {
		// The capacity of 2 is only a starting size, and the list grows to hold all four pairs.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		nameValuePairs.add(new BasicNameValuePair("install_id", AppInstallInfo
				.getInstance().getInstallId()));
		nameValuePairs.add(new BasicNameValuePair("device_id", AppInstallInfo
				.getInstance().getAndroidId()));
		nameValuePairs.add(new BasicNameValuePair("where", where));
		nameValuePairs.add(new BasicNameValuePair("data", data));
		try {
			HttpHelper.execute(
					"http://backend.example/audiobooks/error/",
					new UrlEncodedFormEntity(nameValuePairs, "UTF-8"),
					HttpConfig.POST);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
