/*
 * display, called on the UI thread, records which url each view now wants. It serves a
 * memory-cached bitmap at once, or else shows the placeholder and queues a BitmapLoadTask on a
 * five-thread pool. That task calls loadBitmap, which tries a disk file named by the url hash and
 * otherwise downloads into that file and decodes it. imageViewReused compares a request against
 * the views map, so late results for recycled views are dropped by both BitmapLoadTask and
 * ImageSetter.
 */
package audiobooks.search.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous image loader for list views.
 */
public final class ImageLoader {
	/**
	 * Shared with BitmapLoadTask, which adds and evicts entries under the map's own lock.
	 */
	MemoryBitmapCache memoryCache = new MemoryBitmapCache();
	CacheDir diskCache;

	// All views currently available on the screen. Key - weak reference
	// to the view to prevent memory leaks when view is recycled by
	// ListView in order to be reused for other items
	// Value - last url assigned to this image view
	private Map<ImageView, String> views = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	// Drawable ID of image that is displayed while loading or when remote
	// image couldn't be fetched
	int placeholderRes = 0;


	/**
	 * @param placeholderRes
	 *            Drawable ID for displayed placeholder image
	 */
	public ImageLoader(Context context, int placeholderRes) {
		this.diskCache = new CacheDir(context);
		// At most five loads run at once, and further requests wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
		this.placeholderRes = placeholderRes;
	}

	/**
	 * Decodes in two passes: first the bounds only, then with the largest power-of-two sample that
	 * keeps both sides at least 100. Example: an 800x600 image halves to 400x300, then to 200x150,
	 * stops because 75 is below 100, and decodes at scale 4. A missing file throws
	 * FileNotFoundException, so the method returns null, which loadBitmap treats as not cached.
	 */
	private static Bitmap decodeSampled(File f) {
		Bitmap b = null;
		try {
			// decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsStream, null, o);
			boundsStream.close();
			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 100;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE
						|| height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			// decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream = new FileInputStream(f);
			b = BitmapFactory.decodeStream(stream, null, o2);
			stream.close();
		} catch (IOException e) {
		}
		return b;
	}

	final Bitmap loadBitmap(final String url) {
		Bitmap bitmap;
		// cached in disk, file named after the url hash
		File f = new File(diskCache.dir, String.valueOf(url.hashCode()));
		// from SD cache
		bitmap = decodeSampled(f);
		// null here means the file is absent or not decodable, so the image is fetched again.
		if (bitmap != null)
			return bitmap;
		// from web
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// Connect and read each time out after 15 seconds, and the timeout ends up in the
			// catch below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setInstanceFollowRedirects(true);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(f);
			try {
				Utils.copyStream(is, os);
			} finally {
				os.close();
				is.close();
				conn.disconnect();
			}
			// Decoding from the file just written gives downloads the same sampling as cached
			// images.
			bitmap = decodeSampled(f);
		} catch (Throwable ex) {
			ex.printStackTrace();
			// A download that failed part way leaves no partial file in the disk cache.
			f.delete();
			// When memory runs out, the whole memory cache is cleared and its byte count reset to
			// free space.
			if (ex instanceof OutOfMemoryError) {
				synchronized (memoryCache.cache) {
					try {
						memoryCache.cache.clear();
						memoryCache.currentSize = 0;
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
			}
			// A null result makes ImageSetter show the placeholder.
			return null;
		}
		return bitmap;
	}

	ExecutorService executor;

	/**
	 * This method must be invoked from the UI thread.
	 */
	public final void display(String url, ImageView imageView) {
		// The view is tagged before anything else, so tasks still running for its earlier url see
		// themselves as stale.
		views.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			// A null or empty url starts no task and leaves only the placeholder.
			if (url != null && !url.equals("")) {
				ImageRequest p = new ImageRequest(this, url, imageView);
				executor.submit(new BitmapLoadTask(this, p));
			}
			// A placeholderRes of 0 means no placeholder, and the view keeps whatever it showed
			// before.
			if (placeholderRes != 0)
				imageView.setImageResource(placeholderRes);
		}
	}

	// true if the view was meanwhile assigned another url
	final boolean imageViewReused(ImageRequest p) {
		// The tag is null for a view that was never displayed here, which also counts as reused.
		String tag = views.get(p.imageView);
		return (tag == null || !tag.equals(p.url));
	}
}
