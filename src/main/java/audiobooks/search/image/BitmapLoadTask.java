/*
 * Runs on the ImageLoader pool for one request. It loads the bitmap, first from disk and then from
 * the web, and stores it in the memory cache. It keeps the byte total up to date and evicts the
 * least recently used entries until the total fits. Before loading and again before display, it
 * drops the work if the view has since been given another url. Otherwise it posts an ImageSetter
 * to the UI thread.
 */
package audiobooks.search.image;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.Map;

final class BitmapLoadTask implements Runnable {
	final ImageLoader loader;
	ImageRequest request;

	BitmapLoadTask(ImageLoader loader, ImageRequest request) {
		this.loader = loader;
		this.request = request;
	}

	@Override
	public final void run() {
		// A view recycled before the task started needs no load at all.
		if (loader.imageViewReused(request))
			return;
		Bitmap bitmap = loader.loadBitmap(request.url);
		MemoryBitmapCache memoryCache = loader.memoryCache;
		String url = request.url;
		// The map's own lock guards the size with it and the walk over its entries, as several
		// pool threads store at once while the UI thread reads.
		synchronized (memoryCache.cache) {
			try {
				if (memoryCache.cache.containsKey(url))
					memoryCache.currentSize -= MemoryBitmapCache.sizeOf(memoryCache.cache.get(url));
				// A failed load stores null, which sizeOf counts as 0 bytes.
				memoryCache.cache.put(url, bitmap);
				memoryCache.currentSize += MemoryBitmapCache.sizeOf(bitmap);
				if (memoryCache.currentSize > memoryCache.maxSize) {
					// least recently used item will be the first one
					Iterator<Map.Entry<String, Bitmap>> iter = memoryCache.cache.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Bitmap> entry = iter.next();
						memoryCache.currentSize -= MemoryBitmapCache.sizeOf(entry.getValue());
						iter.remove();
						// Example: max 100 with A=60 and B=30, then a new C=50 makes 140. Removing
						// A gives 80, which fits, so the loop stops. The new entry is last in
						// access order and is removed last.
						if (memoryCache.currentSize <= memoryCache.maxSize) {
							break;
						}
					}
				}
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
		// The download may take long, and the view may have been reassigned meanwhile.
		if (loader.imageViewReused(request))
			return;
		// The view's context must be an Activity to reach runOnUiThread.
		ImageSetter displayInUi = new ImageSetter(loader, bitmap, request);
		((Activity) request.imageView.getContext()).runOnUiThread(displayInUi);
	}
}
