/*
 * Chooses the directory where ImageLoader keeps downloaded images. A hidden .audiobook_posters
 * directory on external storage is used when it is mounted, otherwise the app's cache dir, and the
 * directory is created if it is absent.
 */
package audiobooks.search.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Disk cache
 */
public final class CacheDir {
	File dir;

	public CacheDir(Context context) {
		// Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED))
			dir = new File(
					android.os.Environment.getExternalStorageDirectory(),
					".audiobook_posters");
		else
			dir = context.getCacheDir();
		if (!dir.exists())
			dir.mkdirs();
	}
}
