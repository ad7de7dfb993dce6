// Stand-in for the utility's back end, which can't be had. Serves every path over HTTP (port 80)
// and HTTPS (port 443) on 127.0.0.1, finds the "method" parameter (name compared without case)
// and calls the handler registered for that number. Handlers come from the area files: every
// class named *Methods with a static register(Map<Integer, Handler>) is found and called at start.
//
// Usage: java -cp <classes> StubServer <seed.json> <keystore.p12> <password>

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Map<Integer, Handler> handlers = new TreeMap<>();

    public static void main(String[] args) throws Exception {
        Data.load(Path.of(args[0]));
        registerAreas();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[1], args[2].toCharArray())));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        log("listening on 127.0.0.1:80 and :443, methods " + handlers.keySet());
    }

    /** Calls register(Map) of every *Methods class beside this one; a number taken twice stops the start. */
    private static void registerAreas() throws Exception {
        File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String[] names = dir.list((d, name) -> name.endsWith("Methods.class") && !name.contains("$"));
        for (String name : names) {
            Map<Integer, Handler> area = new TreeMap<>();
            Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()));
            type.getDeclaredMethod("register", Map.class).invoke(null, area);
            for (Integer number : area.keySet()) {
                if (handlers.containsKey(number)) {
                    throw new IllegalStateException("method " + number + " registered twice (" + type.getName() + ")");
                }
            }
            handlers.putAll(area);
        }
    }

    private static SSLContext sslContext(String keyStoreFile, char[] password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange);
            byte[] file = Data.file(request.path);
            String number = request.get("method");
            if (number == null && (file != null || request.path.startsWith("/photos/"))) {
                log(request.httpMethod + " " + request.path + (file == null ? " (no such file)" : " (file)"));
                String type = URLConnection.guessContentTypeFromName(request.path);
                send(exchange, file == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        file == null ? new byte[0] : file);
                return;
            }
            log(request.httpMethod + " " + exchange.getRequestHeaders().getFirst("Host") + request.path
                    + " method=" + number + " " + request.params.keySet() + " files " + request.files.keySet());
            send(exchange, 200, "application/json; charset=utf-8", Json.write(dispatch(number, request)));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8", Json.write(Handler.status("0", "Server error: " + e)));
        } finally {
            exchange.close();
        }
    }

    private static Object dispatch(String number, Request request) throws Exception {
        if (number == null || number.trim().isEmpty()) {
            return Handler.status("0", "No method given");
        }
        Handler handler = null;
        try {
            handler = handlers.get(Integer.parseInt(number.trim()));
        } catch (NumberFormatException notANumber) {
            // handled below as an unknown method
        }
        if (handler == null) {
            return Handler.status("0", "Unknown method " + number.trim());
        }
        return handler.handle(request);
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static void log(String line) {
        System.out.println(java.time.LocalDateTime.now() + " " + line);
    }
}
