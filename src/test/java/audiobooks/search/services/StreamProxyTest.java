/*
 * Runs StreamProxy on a loopback socket supplied by the test and checks that a request whose path
 * is a full address returns the same bytes as fetching that address directly. The test fills the
 * proxy's socket, port and thread fields itself and stops it by clearing isRunning.
 */
package audiobooks.search.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import audiobooks.search.Host;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamProxyTest {
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theProxyStreamsWhatTheAddressInItsPathReturns() throws Exception {
        StreamProxy proxy = new StreamProxy();
        proxy.socket = new ServerSocket(0, 0, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        // The 200 ms accept timeout keeps a blocked accept from waiting forever. The proxy's loop
        // can then see isRunning cleared, so the join below returns.
        proxy.socket.setSoTimeout(200);
        proxy.port = proxy.socket.getLocalPort();
        proxy.thread = new Thread(proxy);
        proxy.thread.start();
        String thumb = "http://" + Host.servers().address() + "/thumbs/proxy.png";
        byte[] direct = fetch(thumb);
        // The target address follows the proxy's host and port as the whole path.
        assertArrayEquals(direct, fetch(String.format("http://127.0.0.1:%d/%s", proxy.port, thumb)));
        proxy.isRunning = false;
        proxy.thread.join(2000);
        // Once stopped, the proxy must have closed its socket.
        assertTrue(proxy.socket.isClosed());
    }
}
