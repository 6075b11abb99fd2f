// The backend stand-in: stands in for the app's API servers (api host, update check, sessions,
// kid models, uploads, route table) on 127.0.0.1, on the JDK's own HTTP server. Paths are answered in
// Routes.register(); the answers come from each request and the stored BackendState.
//   standalone: java -cp <classes + dependencies> server.BackendServer [port]   (default 8080)
//   in a test:  BackendServer server = BackendServer.start(); ... server.url(); server.state(); server.shutdown();
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

    private final BackendState state = new BackendState();
    private final Map<String, Routes.Route> routes = new LinkedHashMap<String, Routes.Route>();
    private HttpServer httpServer;
    private ExecutorService executor;

    private BackendServer() {
        Routes.register(routes);
    }

    /** Starts on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return start(0);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer();
        server.httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.executor = Executors.newCachedThreadPool();
        server.httpServer.setExecutor(server.executor);
        server.httpServer.createContext("/", server::handle);
        server.httpServer.start();
        server.state.voice = VoiceServer.startServer();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("backend stand-in listening on " + server.url());
    }

    /** The base URL, e.g. http://127.0.0.1:8080 (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + httpServer.getAddress().getPort();
    }

    public String url(String path) {
        return url() + path;
    }

    public BackendState state() {
        return state;
    }

    public void shutdown() {
        httpServer.stop(0);
        executor.shutdownNow();
        state.voice.shutdown();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Incoming in = read(exchange);
            state.record(in);
            Routes.Route route = find(in.path);
            answer = route == null ? Answer.text(404, "text/plain; charset=utf-8", "no route for " + in.path) : Routes.answer(route, in, state);
        } catch (RuntimeException e) {
            answer = Answer.text(500, "text/plain; charset=utf-8", String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        for (Map.Entry<String, String> header : answer.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer.body);
        out.close();
    }

    private Routes.Route find(String path) {
        Routes.Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        for (Map.Entry<String, Routes.Route> entry : routes.entrySet()) {
            String key = entry.getKey();
            if (key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private Incoming read(HttpExchange exchange) throws IOException {
        Incoming in = new Incoming();
        in.baseUrl = url();
        in.method = exchange.getRequestMethod();
        in.path = exchange.getRequestURI().getRawPath();
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            in.headers.put(header.getKey(), String.join(",", header.getValue()));
        }
        List<String> cookieHeaders = exchange.getRequestHeaders().get("Cookie");
        if (cookieHeaders != null) {
            for (String cookieHeader : cookieHeaders) {
                for (String cookie : cookieHeader.split(";")) {
                    int eq = cookie.indexOf('=');
                    if (eq > 0) {
                        in.cookies.put(cookie.substring(0, eq).trim(), decode(cookie.substring(eq + 1).trim()));
                    }
                }
            }
        }
        parseForm(exchange.getRequestURI().getRawQuery(), in.params);
        in.body = exchange.getRequestBody().readAllBytes();
        String contentType = in.header("Content-Type");
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(in.bodyText(), in.params);
        } else if (contentType.startsWith("multipart/form-data")) {
            int at = contentType.indexOf("boundary=");
            if (at >= 0) {
                parseMultipart(in, contentType.substring(at + "boundary=".length()).replace("\"", ""));
            }
        }
        return in;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(decode(pair), "");
            } else {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    // Parts are split on "--boundary"; a part with a filename goes to files, the others to params.
    private static void parseMultipart(Incoming in, String boundary) {
        byte[] body = in.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> starts = new ArrayList<Integer>();
        for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
            starts.add(i);
        }
        for (int n = 0; n + 1 < starts.size(); n++) {
            int partStart = starts.get(n) + delimiter.length + 2;
            int partEnd = starts.get(n + 1) - 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            if (headerEnd < 0 || headerEnd > partEnd) {
                continue;
            }
            String headers = new String(body, partStart, headerEnd - partStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            byte[] content = new byte[Math.max(0, partEnd - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            if (filename != null) {
                in.files.put(name, content);
            } else if (name != null) {
                in.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String attribute) {
        String key = " " + attribute + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + attribute + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int end = headers.indexOf('"', at + key.length());
        return end < 0 ? null : headers.substring(at + key.length(), end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
