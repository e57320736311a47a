/*
 * Sends one HTTP request and returns the whole response body as text. execute picks the request
 * type from an HttpConfig method code, builds a fresh client through createHttpClient, sends the
 * request, reads the body with readStream and then shuts that client's connection manager down, so
 * no connections are kept between calls. The only shared state is the lazily created singleton,
 * which has no fields of its own, while every other member is static.
 */
package audiobooks.search.data;

import audiobooks.search.AudioBooks;
import audiobooks.search.ssl.LenientSslSocketFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public final class HttpHelper {
	/**
	 * Set lazily by getInstance and never reset afterwards.
	 */
	private static HttpHelper instance;

	private HttpHelper() {
	}

	public static HttpHelper getInstance () {
		if (instance == null) instance = new HttpHelper();
		return instance;
	}

	/**
	 * Reads the stream line by line in the platform default charset and rejoins the lines with a
	 * newline, so a body of "a", CRLF, "b" comes back as "a\nb\n". If an IOException happens
	 * mid-read, the text read so far is returned, and the stream is closed in either case.
	 */
	private static String readStream (final InputStream inStream) {
		final BufferedReader bReader = new BufferedReader( new InputStreamReader( inStream ) );
		final StringBuilder sBuilder = new StringBuilder();
		try {
			String line = null;
			while ((line = bReader.readLine()) != null) sBuilder.append( line + "\n" );
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inStream.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return sBuilder.toString();
	}

	/**
	 * Builds a new client for every call and shuts it down once the body is read. Only POST and GET
	 * send the User-Agent and Access-Code headers. Any other method value leaves response null, so
	 * the final read throws.
	 */
	public static String execute (final String address, final UrlEncodedFormEntity params, final int method) throws IOException {
		// With the "audiobooks.server" property set to host:port, every request goes to
		// http://host:port/ followed by the original address.
		final String server = System.getProperty( "audiobooks.server" );
		final String url = server == null ? address : "http://" + server + "/" + address;
		final HttpClient httpClient = createHttpClient();

		if (params != null) {
			new StringBuilder( "Parameters: " ).append( readStream( params.getContent() ) );
		}
		HttpResponse response = null;

		switch (method) {
			case HttpConfig.POST : {
				final HttpPost httpPost = new HttpPost( url );
				httpPost.addHeader( "User-Agent", AudioBooks.getAppId() );
				httpPost.addHeader( "Access-Code", "3" );
				logHeaders( httpPost.getAllHeaders() );
				// With null params the POST is sent with no body.
				if (params != null) httpPost.setEntity( params );
				response = httpClient.execute( httpPost );
				break;
			}
			case HttpConfig.PUT : {
				final HttpPut httpPut = new HttpPut( url );
				if (params != null) httpPut.setEntity( params );
				response = httpClient.execute( httpPut );
				break;
			}
			case HttpConfig.DELETE : {
				final HttpDelete httpDelete = new HttpDelete( url );
				// DELETE never carries params, even when some are given.
				response = httpClient.execute( httpDelete );
				break;
			}
			case HttpConfig.GET : {
				final HttpGet httpGet = new HttpGet( url );
				httpGet.addHeader( "User-Agent", AudioBooks.getAppId() );
				httpGet.addHeader( "Access-Code", "3" );
				logHeaders( httpGet.getAllHeaders() );
				response = httpClient.execute( httpGet );
				break;
			}
		}
		// The body is read in full here, before the shutdown below closes this client's
		// connections.
		final String body = readStream( response.getEntity().getContent() );
		httpClient.getConnectionManager().shutdown();
		return body;
	}

	private static void logHeaders (final Header[] headers) {
		for (Header header : headers) new StringBuilder().append( header.getName() ).append( ": " ).append( header.getValue() );
	}

	/**
	 * Builds a client whose https scheme uses LenientSslSocketFactory over an empty key store,
	 * with strict host name checks, HTTP/1.1, a UTF-8 content charset and a 10000 ms (10 s)
	 * connect timeout. Plain http uses port 80 and https uses port 443. If any step throws, a
	 * DefaultHttpClient with library defaults is returned instead, so callers always get a client.
	 */
	private static HttpClient createHttpClient () {
		SSLSocketFactory sslSocketFactory = null;
		HttpClient httpClient = null;
		try {
			final KeyStore trustStore = KeyStore.getInstance( KeyStore.getDefaultType() );
			// Loading with a null stream creates an empty store rather than reading one from
			// storage.
			trustStore.load( null, null );
			final SSLSocketFactory factory = new LenientSslSocketFactory( trustStore );
			factory.setHostnameVerifier( SSLSocketFactory.STRICT_HOSTNAME_VERIFIER );
			sslSocketFactory = factory;
			final HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion( params, HttpVersion.HTTP_1_1 );
			HttpProtocolParams.setContentCharset( params, HTTP.UTF_8 );
			HttpConnectionParams.setConnectionTimeout( params, 10000 );
			final SchemeRegistry registry = new SchemeRegistry();
			registry.register( new Scheme( "http", PlainSocketFactory.getSocketFactory(), 80 ) );
			registry.register( new Scheme( "https", sslSocketFactory, 443 ) );
			final ClientConnectionManager ccm = new ThreadSafeClientConnManager( params, registry );
			httpClient = new DefaultHttpClient( ccm, params );
		} catch (final Exception e) {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}
}
