// Stand-in for Aliyun OSS object storage (the service can't be had): keeps the objects the app's OssUploader puts.
// A plain socket server, as the OSS SDK (2.9.5) puts an address endpoint's objects to "//<key>", a request line
// the JDK HTTP server refuses. Started beside the backend stand-in (BackendServer), on the port after its own.
package stubs.backend;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Object storage: a PUT keeps the object under its path (the record "oss object <key> (<n> bytes)"), answered 200. */
public class ObjectStore {
    private final BackendState state;
    private ServerSocket socket;

    public ObjectStore(BackendState state) {
        this.state = state;
    }

    /** Starts listening on 127.0.0.1 (port 0: any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::accept, "object-store");
        accept.setDaemon(true);
        accept.start();
        return socket.getLocalPort();
    }

    public synchronized void stop() throws IOException {
        if (socket != null) {
            socket.close();
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                serve(client);
            } catch (IOException e) {
                // closed, or a client gone
            }
        }
    }

    private void serve(Socket client) throws IOException {
        InputStream in = new BufferedInputStream(client.getInputStream());
        String[] request = line(in).split(" ");
        int length = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(header.indexOf(':') + 1).trim());
            }
        }
        byte[] body = in.readNBytes(length);
        String key = request.length > 1 ? request[1].replaceFirst("^/+", "") : "";
        String status = "PUT".equals(request[0]) && !key.isEmpty() ? "200 OK" : "400 Bad Request";
        if (status.startsWith("200")) {
            state.submit("oss object " + key + " (" + body.length + " bytes)");
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nETag: \"" + Integer.toHexString(key.hashCode()) + "\"\r\n"
                + "x-oss-request-id: " + Long.toHexString(System.nanoTime()) + "\r\nContent-Length: 0\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                text.write(c);
            }
        }
        return text.toString(StandardCharsets.UTF_8);
    }
}
