/*
 * Server stand-in for the app's backend (ApiConfig's URLs), which can't be had: the JDK's
 * com.sun.net.httpserver on a free loopback port, data in memory (Store), every URL the app calls
 * registered by the area classes (AccountRoutes, FindRoutes, ...). It answers /api/<path> with the
 * JSON the app parses, and serves files (the upgrade apk, adverts, uploaded images) under /files/.
 *
 * start() must run before ApiConfig is first touched: ApiConfig reads the system property
 * supeitong.base_url, which start() sets, once when the class is initialised.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends each exchange by its path: an /api/ path goes to the endpoint registered under the rest of
 * the path, a /files/ path to a file under the upload folder or the data folder's files, and
 * anything else to a 404. For an API call, the query and then the body are parsed into one
 * Request, so a body parameter overwrites a query one of the same name. Multipart parts become
 * parameters, or temporary files when they carry a filename. The endpoint runs while holding the
 * Store's lock, so no two endpoints run at once, and a Reply.Refusal it throws becomes the reply.
 * A registered API call is answered with status 200 and JSON escaped to ASCII, and any exception
 * inside serve gives a 500 with the exception's text.
 */
public final class StandInServer {
    public static final String BASE_URL_PROPERTY = "supeitong.base_url";

    private static StandInServer running;

    private final HttpServer http;
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final File uploadDir;
    private final File partsDir;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final AtomicInteger uploadCount = new AtomicInteger();
    private final boolean log = Boolean.getBoolean("supeitong.server_log");

    private StandInServer() throws IOException {
        uploadDir = Files.createTempDirectory("standin-uploads").toFile();
        partsDir = Files.createTempDirectory("standin-parts").toFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
    }

    /**
     * Starts the server once (per class loader) and points ApiConfig at it through the system
     * property supeitong.base_url ("http://127.0.0.1:<port>/api/").
     */
    public static synchronized StandInServer start() {
        if (running == null) {
            try {
                StandInServer s = new StandInServer();
                Routes[] areas = {
                        new AccountRoutes(), new FileRoutes(), new FindRoutes(), new AgreementRoutes(),
                        new ReleaseRoutes(), new MoneyRoutes(), new PromotionRoutes(), new HomeRoutes(),
                        new LineRoutes(), new TenderRoutes()
                };
                for (Routes area : areas) {
                    area.register(s);
                }
                s.http.start();
                running = s;
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        // The property is set on every call, not only the first, so a later start() points
        // ApiConfig at the running server again.
        System.setProperty(BASE_URL_PROPERTY, running.baseUrl());
        return running;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/api/", what ApiConfig.BASE_URL becomes. */
    public String baseUrl() {
        return rootUrl() + "api/";
    }

    /** "http://127.0.0.1:<port>/". */
    public String rootUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** An absolute URL on this server for a path like "files/app.apk"; absolute URLs stay as they are. */
    public String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return rootUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * Registers the endpoint for a path after /api/ (e.g. "login/login", ApiConfig's URL without
     * its BASE_URL). A path registered twice is a mistake between areas and fails loudly.
     */
    public void route(String path, Endpoint endpoint) {
        if (routes.putIfAbsent(path, endpoint) != null) {
            throw new IllegalStateException("route registered twice: " + path);
        }
    }

    /** Stores an uploaded file under the upload folder and returns its URL on this server. */
    public String keepUpload(File file, String prefix) throws IOException {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot >= 0 ? name.substring(dot) : ".jpg";
        String kept = prefix.replaceAll("[^A-Za-z0-9_]", "_") + "_" + uploadCount.incrementAndGet() + ext;
        Files.copy(file.toPath(), new File(uploadDir, kept).toPath());
        return url("files/uploads/" + kept);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                serveApi(ex, path.substring("/api/".length()));
            } else if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such URL: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            System.err.println("stand-in server: " + ex.getRequestMethod() + " " + ex.getRequestURI() + " failed");
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void serveApi(HttpExchange ex, String path) throws Exception {
        Endpoint endpoint = routes.get(path);
        byte[] body = readAll(ex.getRequestBody());
        if (endpoint == null) {
            if (log) {
                System.err.println("stand-in server: 404 " + path);
            }
            send(ex, 404, "text/plain; charset=utf-8", ("no such URL: /api/" + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Request req = new Request(this, ex.getRequestMethod(), path);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query, StandardCharsets.UTF_8, req);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), charsetOf(type), req);
        }
        Object reply;
        synchronized (Store.get()) {
            try {
                reply = endpoint.answer(req);
            } catch (Reply.Refusal r) {
                reply = r.reply;
            }
        }
        String json = gson.toJson(reply);
        if (log) {
            System.err.println("stand-in server: " + req + " -> " + json);
        }
        send(ex, 200, "application/json; charset=utf-8", ascii(json).getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String rel) throws IOException {
        rel = URLDecoder.decode(rel, StandardCharsets.UTF_8);
        File base;
        if (rel.startsWith("uploads/")) {
            base = uploadDir;
            rel = rel.substring("uploads/".length());
        } else {
            base = new File(Store.dataDir(), "files");
        }
        File f = new File(base, rel).getCanonicalFile();
        // A name that resolves outside the base folder, such as "../content.json", gets the same
        // 404 as a missing file.
        if (!f.getPath().startsWith(base.getCanonicalPath() + File.separator) || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", ("no such file: " + rel).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = f.getName().toLowerCase();
        String type = name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Non-ASCII characters as \\uXXXX, so clients that read the reply in any charset get it right. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            Matcher m = Pattern.compile("(?i)charset=\"?([^\";\\s]+)").matcher(contentType);
            if (m.find()) {
                try {
                    return Charset.forName(m.group(1));
                } catch (RuntimeException ignored) {
                    // an unknown charset falls back to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static void parseForm(String form, Charset charset, Request req) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            req.params.put(URLDecoder.decode(k, charset), URLDecoder.decode(v, charset));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"?([^\";]*)\"?");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"?([^\";]*)\"?");

    private void parseMultipart(byte[] body, String contentType, Request req) throws IOException {
        Matcher bm = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) {
            return;
        }
        Charset charset = charsetOf(contentType);
        byte[] delim = ("--" + bm.group(1).trim()).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            if (start < body.length && body[start] == '\r') {
                start++;
            }
            if (start < body.length && body[start] == '\n') {
                start++;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end - 1 >= start && body[end - 1] == '\n') {
                end--;
            }
            if (end - 1 >= start && body[end - 1] == '\r') {
                end--;
            }
            int sep = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int sepLen = 4;
            if (sep < 0 || sep > end) {
                sep = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                sepLen = 2;
            }
            if (sep >= 0 && sep <= end) {
                String headers = new String(body, start, sep - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, Math.min(sep + sepLen, end), end);
                String disposition = "";
                for (String line : headers.split("\r?\n")) {
                    if (line.toLowerCase().startsWith("content-disposition:")) {
                        disposition = line.substring("content-disposition:".length());
                    }
                }
                Matcher nm = NAME.matcher(disposition);
                if (nm.find()) {
                    String name = nm.group(1);
                    Matcher fm = FILENAME.matcher(disposition);
                    if (fm.find()) {
                        String fileName = new File(fm.group(1)).getName();
                        if (!fileName.isEmpty() || content.length > 0) {
                            File f = File.createTempFile("part", "_" + (fileName.isEmpty() ? "file" : fileName), partsDir);
                            Files.write(f.toPath(), content);
                            req.files.put(name, f);
                        }
                    } else {
                        req.params.put(name, new String(content, charset));
                    }
                }
            }
            pos = next;
        }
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

    /** Starts the stand-in and prints its base URL; it serves until the process is ended. */
    public static void main(String[] args) {
        StandInServer s = start();
        System.out.println(s.baseUrl());
    }
}
