/*
 * Holds per-install identifiers in static fields that the data tasks read through the getters.
 * load must run first: until then the ids are null and the version code is 0. On the first run
 * load writes a random UUID to an INSTALLATION file in the app's files dir. Every call reads that
 * file back, so the id stays the same across launches. load then reads ANDROID_ID and the package
 * versionCode.
 */
package audiobooks.search.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

public final class AppInstallInfo {
	private static AppInstallInfo instance = null;
	private static String prefName = "Installation";
	private static String installId = null;
	private static String androidId = null;
	private static int versionCode = 0;

	public static AppInstallInfo getInstance() {
		if (instance == null)
			instance = new AppInstallInfo();
		return instance;
	}

	public static String getInstallId() {
		return installId;
	}

	public static String getAndroidId() {
		return androidId;
	}

	public static Integer getVersionCode() {
		return versionCode;
	}

	public final synchronized void load(Context context) {
		File file = new File(context.getFilesDir(), "INSTALLATION");
		try {
			if (!file.exists()) {
				FileOutputStream out = new FileOutputStream(file);
				String installationId = UUID.randomUUID().toString();
				out.write(installationId.getBytes());
				out.close();
			}
			RandomAccessFile f = new RandomAccessFile(file, "r");
			// The whole file is read, and its length is cast to int for the buffer size.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			f.close();
			// Bytes are written and read with the platform default charset, so a UUID round-trips
			// unchanged.
			installId = new String(bytes);
		} catch (Exception e) {
			// Any failure to create or read the file is rethrown unchecked, so load cannot quietly
			// leave the id null.
			throw new RuntimeException(e);
		}
		// determine Android id
		androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		try {
			// If the package lookup fails, versionCode keeps its previous value, which is 0 on the
			// first call.
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
