/*
 * Runs a blocking accept loop on its own thread and serves one client at a time. For each
 * connection it parses a target URL from the request line, fetches it with HttpURLConnection,
 * writes a rebuilt HTTP/1.0 header, then relays the body before closing the client socket. Setting
 * isRunning to false ends the loop, and the server socket is closed after it exits.
 */
package audiobooks.search.services;

import audiobooks.search.image.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Local proxy for platforms that cannot stream some sources themselves: a request for
 * http://127.0.0.1:port/<url> is answered with what <url> returns. AudioService binds the socket
 * and starts the thread.
 */
final class StreamProxy implements Runnable {
    ServerSocket socket;
    int port = 0;
    Thread thread;
    boolean isRunning = true;

    @Override
    public final void run() {
        while (isRunning) {
            try {
                Socket client = socket.accept();
                try {
                    serve(client);
                } finally {
                    client.close();
                }
            } catch (SocketTimeoutException e) {
                // the accept timeout lets the loop see isRunning
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void serve(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
        // Only the request line is read. Request headers, Range included, are never read or
        // forwarded, so upstream always receives a plain request for the whole resource.
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        // "GET /http://host/part.mp3 HTTP/1.1": the path, less its leading "/", is the address.
        String url = requestLine.split(" ")[1].substring(1);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        int status = connection.getResponseCode();
        OutputStream out = client.getOutputStream();
        // The upstream status number is copied, but the reason phrase is always OK, even for a
        // 404.
        StringBuilder header = new StringBuilder("HTTP/1.0 ").append(status).append(" OK\r\n");
        String type = connection.getContentType();
        header.append("Content-Type: ").append(type == null ? "audio/mpeg" : type).append("\r\n");
        // getContentLength returns -1 when the length is unknown. In that case no length header is
        // sent, and the body ends when the client socket closes.
        if (connection.getContentLength() >= 0) {
            header.append("Content-Length: ").append(connection.getContentLength()).append("\r\n");
        }
        out.write(header.append("\r\n").toString().getBytes("US-ASCII"));
        // Status 400 and above relays the error body instead, because getInputStream throws for
        // those codes.
        Utils.copyStream(status < 400 ? connection.getInputStream() : connection.getErrorStream(), out);
        out.flush();
    }
}
