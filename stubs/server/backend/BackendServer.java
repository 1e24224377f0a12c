/*
 * Stands in for the app's backend, the server behind every https://<host>.example/api/NAME.php the
 * app posts to (13 host names, one API), which cannot be had. A plain JDK HttpsServer on
 * 127.0.0.1:443: it keeps the app's data in memory (Api), changes it when the app asks and answers
 * from it. Uploaded files are kept in a temporary folder and served back at
 * https://<Host>/uploads/NAME; category pictures are served at https://<Host>/images/NAME. Starting
 * data: seed.txt beside this file. Key store: system property ubidit.keystore (PKCS12, password
 * changeit), default target/ubidit.p12.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** JVM-wide flag: Robolectric loads this class once per sandbox, so a static field would not do. */
    static final String STARTED = "ubidit.server.started";

    /** JVM-wide list of endpoint names (comma separated) that answer 503, as a server that is down would: set by tests. */
    public static final String FAILING = "ubidit.server.failing";

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Backend listening on https://" + System.getProperty("ubidit.server.ip", "127.0.0.1") + ":443");
        Thread.currentThread().join();
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (System.getProperty(STARTED) != null)
            return;
        try {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("ubidit.keystore", "target/ubidit.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);

            final Api api = new Api(Files.createTempDirectory("ubidit-uploads"));
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("ubidit.server.ip", "127.0.0.1")), 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", exchange -> handle(api, exchange));
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task, "backend-server");
                thread.setDaemon(true);
                return thread;
            }));
            // Started from a daemon thread, the server's own dispatcher thread is a daemon too, so
            // a JVM that started it (a test run) can still end; main() keeps its process alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty(STARTED, "true");
        } catch (Exception e) {
            throw new IllegalStateException("The backend server could not start: " + e, e);
        }
    }

    private static void handle(Api api, HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            Matcher endpoint = Pattern.compile("/api/([A-Za-z0-9_-]+)\\.php").matcher(path);
            if (endpoint.matches()) {
                Api.Req req = new Api.Req(host == null || host.isEmpty() ? "127.0.0.1" : host);
                readParams(api, exchange, req);
                if (Arrays.asList(System.getProperty(FAILING, "").split(",")).contains(endpoint.group(1))) {
                    send(exchange, 503, "text/plain; charset=utf-8", "Unavailable".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Map<String, Object> answer;
                try {
                    answer = api.call(endpoint.group(1), req);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = Api.reply(false, "The server could not handle this request: " + e.getMessage());
                }
                send(exchange, 200, "application/json; charset=utf-8", json(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] file = "GET".equals(exchange.getRequestMethod()) ? api.file(path) : null;
                if (file == null)
                    send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
                else
                    send(exchange, 200, contentType(path), file);
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".webp")) return "image/webp";
        if (name.endsWith(".pdf")) return "application/pdf";
        if (name.endsWith(".doc")) return "application/msword";
        return "application/octet-stream";
    }

    /** Reads query, form (x-www-form-urlencoded) and multipart parameters alike; files go to the upload folder. */
    private static void readParams(Api api, HttpExchange exchange, Api.Req req) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) > 0; )
                buffer.write(chunk, 0, n);
        }
        byte[] body = buffer.toByteArray();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            readForm(query, req);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (type != null && type.toLowerCase().startsWith("multipart/") && boundary.find())
            readMultipart(api, body, boundary.group(1), req);
        else
            readForm(new String(body, StandardCharsets.UTF_8), req);
    }

    private static void readForm(String form, Api.Req req) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.isEmpty())
                continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            req.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void readMultipart(Api api, byte[] body, String boundary, Api.Req req) throws IOException {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "\r\n--" + boundary;
        int partStart = text.indexOf("--" + boundary);
        while (partStart >= 0) {
            int afterDelimiter = partStart + boundary.length() + 2;
            if (text.startsWith("--", afterDelimiter))
                break;
            int headersStart = text.indexOf("\r\n", afterDelimiter) + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int partEnd = text.indexOf(delimiter, headersStart);
            if (headersStart < 2 || headersEnd < 0 || partEnd < 0 || headersEnd > partEnd)
                break;
            String headers = text.substring(headersStart, headersEnd);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, partEnd);
            String name = headerAttribute(headers, "name");
            String fileName = headerAttribute(headers, "filename");
            if (name != null) {
                if (fileName == null)
                    req.params.put(name, new String(data, StandardCharsets.UTF_8));
                else if (data.length > 0)
                    req.files.put(name, api.saveUpload(fileName, data));
            }
            partStart = partEnd + 2;
        }
    }

    private static String headerAttribute(String headers, String attribute) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + attribute + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** Writes strings, maps and lists as JSON; every scalar is a JSON string, and null is "". */
    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        writeJson(value, out);
        return out.toString();
    }

    @SuppressWarnings("unchecked")
    private static void writeJson(Object value, StringBuilder out) {
        if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                writeJson(e.getKey(), out);
                out.append(':');
                writeJson(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<Object>) value) {
                if (!first) out.append(',');
                first = false;
                writeJson(item, out);
            }
            out.append(']');
        } else {
            String s = value == null ? "" : value.toString();
            out.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': out.append("\\\""); break;
                    case '\\': out.append("\\\\"); break;
                    case '\n': out.append("\\n"); break;
                    case '\r': out.append("\\r"); break;
                    case '\t': out.append("\\t"); break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029')
                            out.append(String.format("\\u%04x", (int) c));
                        else
                            out.append(c);
                }
            }
            out.append('"');
        }
    }
}
