/*
 * Tests ImageLoader's two caches: the memory cache with its byte limit and least-recently-used
 * order, and the disk cache that keeps downloaded thumbs. Thumbs come from Host.servers(), except
 * in the last test, which serves a cut-off reply from its own loopback socket. The tests reach
 * memoryCache and diskCache directly, so they depend on the cache map, currentSize, maxSize and
 * the disk cache's dir.
 */
package audiobooks.search.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import audiobooks.search.Host;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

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
        // Thumbs 0 and 1 fill 8192 of the 9000 bytes. Reading 0 again makes 1 the least recently
        // used. Adding 2 would bring the total to 12288, so 1 is evicted, leaving 0 and 2.
        for (int i = 0; i < 3; i++) {
            String url = base + i + ".png";
            ImageView view = new ImageView(activity);
            loader.display(url, view);
            // Each thumb must be displayed before the next starts, which fixes the access order.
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

    private static int openFiles() {
        // Counts this process's open file descriptors through /proc/self/fd, which exists only on
        // Linux.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void aThumbFromTheDiskCacheIsDecodedWithoutKeepingFilesOpen() {
        ImageLoader loader = new ImageLoader(Host.app(), 0);
        String url = "http://" + Host.servers().address() + "/thumbs/disk.png";
        // The first load downloads the thumb; the fifty loads after it use the cached copy.
        assertNotNull(loader.loadBitmap(url));
        int before = openFiles();
        for (int i = 0; i < 50; i++) {
            assertNotNull(loader.loadBitmap(url));
        }
        // two streams a decode were left open before
        assertTrue(openFiles() < before + 50);
    }

    @Test
    public void aDownloadCutOffPartWayLeavesNothingInTheDiskCache() throws Exception {
        // Port 0 picks a free port on the loopback address, so no fixed port is needed.
        try (ServerSocket server = new ServerSocket(0, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}))) {
            Thread cutter = new Thread(() -> {
                try (Socket client = server.accept()) {
                    client.getInputStream().read(new byte[4096]);
                    // The headers promise 4000 bytes, but only a few body bytes follow.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Type: image/png\r\nContent-Length: 4000\r\n\r\n\u0089PNG".getBytes("ISO-8859-1"));
                    client.getOutputStream().flush();
                    // the connection drops: a reset, before the rest of the image
                    client.setSoLinger(true, 0);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            cutter.start();
            ImageLoader loader = new ImageLoader(Host.app(), 0);
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/cut.png";
            // The broken download yields no bitmap.
            assertNull(loader.loadBitmap(url));
            // Joining first ensures the server side has closed before the disk cache is inspected.
            cutter.join();
            // Disk cache files are named by the url's hashCode, and none may remain for the
            // cut-off download.
            assertFalse(new File(loader.diskCache.dir, String.valueOf(url.hashCode())).exists());
        }
    }
}
