/*
 * Holds a map from url to bitmap in access order, so iteration starts at the least recently used
 * entry. currentSize counts the bitmap bytes held and maxSize is the budget; BitmapLoadTask adds
 * and evicts entries under the map's lock.
 */
package audiobooks.search.image;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Memory cache
 */
public final class MemoryBitmapCache {
	Map<String, Bitmap> cache = Collections
			.synchronizedMap(new LinkedHashMap<String, Bitmap>(10, 1.5f, true)); // Last argument true for LRU ordering
	long currentSize = 0;
	long maxSize = 1000000; // 1MB default

	public MemoryBitmapCache() {
		// A quarter of the heap limit: a 64 MB heap gives a 16 MB budget, replacing the 1 MB
		// initial value.
		maxSize = Runtime.getRuntime().maxMemory() / 4;
	}

	static long sizeOf(Bitmap bitmap) {
		if(bitmap == null)
			return 0;
		// Bytes are row stride times rows: 100 rows of 400 bytes make 40000.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	public final Bitmap get(String url) {
		try {
			// Reading an access-ordered map also moves the entry to the most recently used end.
			if (!cache.containsKey(url))
				return null;
			// NullPointerException sometimes happen here
			return cache.get(url);
		} catch (NullPointerException e) {
			e.printStackTrace();
			return null;
		}
	}
}
