package web;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the web servers the app reads (the USGS feed, the version file and the ad config):
 * a server on 127.0.0.1 that answers GET with the file of a folder named by the request path's
 * last segment, and 404 when there is none. The JVM's HTTP proxy is pointed at it, so the app's
 * URLs stay as they are. HTTPS goes through its tunnel to the same files, under a key made by
 * keytool for the run, which the JVM then trusts alone, as a device trusts the real servers' keys.
 */
public final class FeedServer {
    public static File folder;
    /** The host:port of each HTTPS tunnel asked for, in order. */
    public static final List<String> tunnels = new CopyOnWriteArrayList<>();

    public static HttpServer start(File servedFolder) throws Exception {
        folder = servedFolder;
        HttpHandler files = exchange -> {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
            if (file.isFile()) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        };
        InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
        HttpServer server = HttpServer.create(loopback, 0);
        server.createContext("/", files);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));

        SSLContext key = runKey();
        HttpsURLConnection.setDefaultSSLSocketFactory(key.getSocketFactory());
        HttpsServer secure = HttpsServer.create(loopback, 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(key));
        secure.createContext("/", files);
        secure.start();
        ServerSocket tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client, secure.getAddress().getPort()));
                }
            } catch (Exception e) {
                // The tunnel closed.
            }
        });
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return server;
    }

    /** A key and certificate for quakeapp.example, made by keytool, and the only one the context trusts. */
    private static SSLContext runKey() throws Exception {
        File store = File.createTempFile("feedserver", ".p12");
        store.delete();
        char[] password = "feedserver".toCharArray();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", store.getPath(), "-storepass", "feedserver", "-keyalg", "RSA", "-validity", "2",
                "-dname", "CN=quakeapp.example", "-ext", "SAN=dns:quakeapp.example")
                .start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** Answers a CONNECT request, then relays the bytes both ways to the HTTPS server. */
    private static void connect(Socket client, int securePort) {
        try (Socket clientSocket = client; Socket server = new Socket(InetAddress.getLoopbackAddress(), securePort)) {
            InputStream in = clientSocket.getInputStream();
            StringBuilder head = new StringBuilder();
            while (head.indexOf("\r\n\r\n") < 0) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.append((char) b);
            }
            tunnels.add(head.toString().split(" ")[1]);
            clientSocket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> relay(server, clientSocket));
            relay(clientSocket, server);
            back.join();
        } catch (Exception e) {
            // The connection ended.
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    private static void relay(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (Exception e) {
            // One side closed.
        }
    }
}
