// Stand-in for the broker's back office, which can't be reached from here: one HTTPS server on 127.0.0.1:443 for every
// back-office host the app calls (stubs/backoffice/hosts), with the certificate the build makes (target/backoffice.p12,
// which the tests also trust). Each area's class registers its routes (host + path + RequestType or SOAP operation)
// and computes its answers from the request and its files in stubs/backoffice/data. An answer is text, or a file's bytes
// (byte[]); a route whose path ends in "/*" answers every path below it.
package backoffice;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackOffice {
    private static final Map<String, Function<Request, Object>> routes = new HashMap<>();
    private static HttpsServer server;

    public static void main(String[] args) throws Exception {
        start();
    }

    /** Starts the server once per JVM, with the key of the trust store that javax.net.ssl.trustStore names. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // one line per area
        SignIn.register();
        Media.register();
        Reports.register();
        Chat.register();
        Inbox.register();
        ReportsII.register();
        SmartCash.register();
        Push.register();
        Uploads.register();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        // The JDK's TLS classes set themselves up at first use with the JVM's first providers; under Robolectric, Conscrypt
        // is put first later and can't do it, so they are set up now.
        tls.createSSLEngine();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", BackOffice::answer);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Routes requests to host + path (either case) whose RequestType field or SOAP operation is type. */
    static void on(String host, String path, String type, Function<Request, Object> answer) {
        routes.put((host + path).toLowerCase() + " " + type, answer);
    }

    /** A file of stubs/backoffice/data (paths are relative to the project, where surefire and the start run). */
    static JsonElement data(String name) {
        try (Reader in = Files.newBufferedReader(Path.of("stubs/backoffice/data", name))) {
            return JsonParser.parseReader(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer of an ASP.NET web service's operation op (namespace http://tempuri.org/); a null result is left out. */
    static String soap(String op, String result) {
        String response = result == null
                ? "<" + op + "Response xmlns=\"http://tempuri.org/\" />"
                : "<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                        + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                        + "</" + op + "Result></" + op + "Response>";
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
                + "<soap:Body>" + response + "</soap:Body></soap:Envelope>";
    }

    /** Page pageNumber (from 1) of the rows, size a page; none past the last page. */
    static <T> List<T> page(List<T> rows, String pageNumber, int size) {
        int from = Math.max(0, Math.min(rows.size(), (Integer.parseInt(pageNumber) - 1) * size));
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** The bytes of the file of that name in the folder, or null when there is none there. */
    static byte[] file(Path folder, String name) {
        try {
            Path path = folder.resolve(name).normalize();
            return path.startsWith(folder) && Files.isRegularFile(path) ? Files.readAllBytes(path) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        Object answer;
        try {
            Request request = new Request(exchange);
            String place = (request.host + request.path).toLowerCase();
            Function<Request, Object> route = routes.get(place + " " + request.type);
            if (route == null) {
                route = routes.get(place.substring(0, place.lastIndexOf('/') + 1) + "* " + request.type);
            }
            answer = route == null ? null : route.apply(request);
            if (answer == null) {
                status = 404;
                answer = "No stand-in answers " + request.host + request.path + " " + request.type;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = e.toString();
        }
        byte[] bytes;
        if (answer instanceof byte[]) {
            bytes = (byte[]) answer;
            String type = java.net.URLConnection.guessContentTypeFromName(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        } else {
            String body = (String) answer;
            bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/xml"
                    : body.startsWith("[") || body.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
