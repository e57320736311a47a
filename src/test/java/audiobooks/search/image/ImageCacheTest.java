package audiobooks.search.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import audiobooks.search.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
    @Test
    public void theLeastRecentlyUsedBitmapIsEvictedFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity, 0);
        // room for two 32 by 32 thumbs of 4096 bytes each
        loader.memoryCache.maxSize = 9000;
        String base = "http://" + Host.servers().address() + "/thumbs/cache-";
        for (int i = 0; i < 3; i++) {
            String url = base + i + ".png";
            ImageView view = new ImageView(activity);
            loader.display(url, view);
            Host.waitFor(() -> view.getDrawable() != null);
            if (i == 1) {
                loader.memoryCache.get(base + "0.png");
            }
        }
        assertTrue(loader.memoryCache.cache.containsKey(base + "0.png"));
        assertFalse(loader.memoryCache.cache.containsKey(base + "1.png"));
        assertTrue(loader.memoryCache.cache.containsKey(base + "2.png"));
        assertTrue(loader.memoryCache.currentSize <= 9000);
    }
}
