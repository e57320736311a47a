/*
 * Checks connectivity through ConnectivityManager. checkNetwork shows an error toast when no
 * network is active, so a caller can simply stop when it gets false.
 */
package audiobooks.search.data;

import android.content.Context;
import android.net.ConnectivityManager;

import audiobooks.search.util.ErrorUtils;

public final class NetworkChecker {
	private static NetworkChecker instance = null;

	public static NetworkChecker getInstance() {
		if (instance == null)
			instance = new NetworkChecker();
		return instance;
	}

	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager cm = (ConnectivityManager) context
	          .getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Any active network counts as available; getActiveNetworkInfo gives null only when there
	    // is no default network.
	    return cm.getActiveNetworkInfo() != null;
	}
	
	/**
	 * Check availability of internet connection
	 * Display error notification if connection is unavailable
	 * 
	 * @return true if internet is available
	 */
	public static boolean checkNetwork(Context context) {
		if(!isNetworkAvailable(context)) {
			// The toast is shown before returning, so callers need not report the failure
			// themselves.
			ErrorUtils.showErrorToast(context, 1);
			return false;
		}
		return true;
	}
}
