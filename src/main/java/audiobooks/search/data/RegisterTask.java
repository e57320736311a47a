/*
 * Registers the device's token with a remote endpoint on whatever thread runs it, then reports the
 * outcome to a StateWriter. run posts the token, the default locale's language, a fixed os value,
 * the device id, the country and the package name as a UTF-8 form. It lets ErrorUtils mark any
 * error found in the reply, and it stores the raw reply as the status value only when no error was
 * marked.
 */
package audiobooks.search.data;

import android.util.Base64;

import audiobooks.search.model.writer.ModeSet;
import audiobooks.search.model.writer.StateWriter;
import audiobooks.search.model.writer.WriterState;
import audiobooks.search.util.ErrorUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public final class RegisterTask implements Runnable {
	final DataController client;
	final String token;
	final String deviceId;
	final String country;
	final String packageName;
	final StateWriter listener;

	public RegisterTask (DataController client, String token, String deviceId, String country, String packageName, StateWriter listener) {
		this.client = client;
		this.token = token;
		this.deviceId = deviceId;
		this.country = country;
		this.packageName = packageName;
		this.listener = listener;
	}

	@Override
	public final void run () {
		WriterState status = new WriterState();
		status.mode = ModeSet.REGISTER;
		List<NameValuePair> params = new ArrayList<NameValuePair>( 2 );
		params.add( new BasicNameValuePair( "token", token ) );
		params.add( new BasicNameValuePair( "language", Locale.getDefault().getLanguage() ) );
		params.add( new BasicNameValuePair( "os", "android" ) );
		params.add( new BasicNameValuePair( "device_id", deviceId ) );
		params.add( new BasicNameValuePair( "country", country ) );
		params.add( new BasicNameValuePair( "package_name", packageName ) );
		try {
			// The endpoint address is stored Base64-encoded and is decoded as UTF-8 before the
			// POST.
			String result = HttpHelper.getInstance().execute( new String( Base64.decode( "aHR0cDovL2FwcHMucHJvdGVjaC5sdi9nY20vcmVnaXN0ZXI=", Base64.DEFAULT ), "UTF-8" ), new UrlEncodedFormEntity( params, HTTP.UTF_8 ), HttpConfig.POST );
			ErrorUtils.parseErrorResponse( status, result );
			if (!status.hasError()) status.value = result;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the request threw an Exception, so the listener gets a REGISTER
		// status even after a failure, and in that case its value stays unset.
		listener.write( status );
	}
}
