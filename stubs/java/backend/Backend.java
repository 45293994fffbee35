// Stand-in backend for this project's tests and start command: a small in-memory replacement
// for the real HTTP+JSON backend, served on 127.0.0.1. The app's URLs are never changed; the JVM's
// proxy settings (http.proxyHost/Port, and https.proxyHost/Port for a CONNECT tunnel to its HTTPS
// side) send every request here, and the server routes on the path alone. Only the JDK and Gson
// are used; its TLS key is the one the build makes with keytool (backend/tls.p12).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP side of the stand-in backend: routing, parameter parsing (query string, multipart and
 * url-encoded bodies), JSON replies, and the few non-API paths the app fetches:
 * <ul>
 *   <li>{@code /img/<anything>}: a 16x16 solid-colour PNG made in code (colour from the name);</li>
 *   <li>{@code /icon/<phone>_<n>.<ext>}: an avatar uploaded through user_modifyUserIcon;</li>
 *   <li>{@code /download/<file>}: a small page naming the version record;</li>
 *   <li>{@code /vod_detail_id_<id>.html}: the share page of a vod.</li>
 * </ul>
 * The endpoints that carry passwords, codes or the update address answer only over HTTPS.
 * Usage: {@code Backend b = Backend.start(0); b.proxy(); b.lastSms(phone); b.stop();}
 */
public final class Backend {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern SHARE = Pattern.compile("/vod_detail_id_(\\d{1,9})\\.html");
    private static final Set<String> HTTPS_ONLY = Set.of("user_regist", "user_login", "user_checkSmsVerifyCode",
            "user_modifyPwd", "system_checkAndroidUpdate");
    private static final String TLS_PASSWORD = "backend";

    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Function<Store.Req, Store.Reply>> routes = new HashMap<>();

    private Backend(HttpServer http, HttpsServer https, ServerSocket tunnel, ExecutorService pool, Store store) {
        this.http = http;
        this.https = https;
        this.tunnel = tunnel;
        this.pool = pool;
        this.store = store;
        routes.put("user_sendSmsVerifyCode", store::sendSmsVerifyCode);
        routes.put("user_regist", store::regist);
        routes.put("user_login", store::login);
        routes.put("user_checkSmsVerifyCode", store::checkSmsVerifyCode);
        routes.put("user_modifyPwd", store::modifyPwd);
        routes.put("user_getUserInfo", store::getUserInfo);
        routes.put("user_modifyUserNickName", store::modifyUserNickName);
        routes.put("user_modifyUserSex", store::modifyUserSex);
        routes.put("user_modifyUserBirth", store::modifyUserBirth);
        routes.put("user_modifyUserCity", store::modifyUserCity);
        routes.put("user_modifyUserIcon", store::modifyUserIcon);
        routes.put("user_addCollection", store::addCollection);
        routes.put("user_delCollection", store::delCollection);
        routes.put("user_getAllCollectionList", store::getAllCollectionList);
        routes.put("user_getCollectionList", store::getCollectionList);
        routes.put("user_addHistory", store::addHistory);
        routes.put("user_delHistory", store::delHistory);
        routes.put("user_getHistoryList", store::getHistoryList);
        routes.put("user_getTopHistory", store::getTopHistory);
        routes.put("school_getList", store::schoolList);
        routes.put("school_getDetail", store::schoolDetail);
        routes.put("school_getBannerList", store::schoolBanners);
        routes.put("vod_getList", store::vodList);
        routes.put("vod_getDetail", store::vodDetail);
        routes.put("vod_getBannerList", store::vodBanners);
        routes.put("live_getList", store::liveList);
        routes.put("live_getDetail", store::liveDetail);
        routes.put("live_getTodayProgrammeList", store::todayProgrammes);
        routes.put("system_getCityList", store::cityList);
        routes.put("system_getHelp", store::help);
        routes.put("system_checkAndroidUpdate", store::version);
    }

    // ---------------------------------------------------------------- public API

    /**
     * Starts a server on 127.0.0.1:port (0 = a free port) with a fresh state from data.json, and
     * its HTTPS side with the tunnel to it on free ports.
     */
    public static Backend start(int port) throws IOException {
        Store store = Store.fromClasspath();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HttpServer http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        Backend b = new Backend(http, https, new ServerSocket(0, 50, loopback), pool, store);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", b::handle);
            server.setExecutor(pool);
            server.start();
        }
        pool.execute(b::tunnel);
        return b;
    }

    /** The port the server listens on. */
    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * Points this JVM's HTTP and HTTPS proxy settings at this server and has the JVM trust its
     * certificate, so that the app's own URLs reach it.
     */
    public void proxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        try {
            System.setProperty("javax.net.ssl.trustStore", Paths.get(Backend.class.getResource("tls.p12").toURI()).toString());
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("javax.net.ssl.trustStorePassword", TLS_PASSWORD);
    }

    /** The last code the stand-in SMS gateway sent to this phone, or null. */
    public String lastSms(String phone) {
        return store.lastSms(phone);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** Start command: {@code java backend.Backend [port]}; 0 or no argument picks a free port. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        Backend b = start(port);
        System.out.println("backend listening on 127.0.0.1:" + b.port() + " (https proxy 127.0.0.1:"
                + b.tunnel.getLocalPort() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(b::stop));
        new CountDownLatch(1).await();
    }

    /** The key and certificate for app.shop.example that the build made. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = Backend.class.getResourceAsStream("tls.p12")) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The HTTPS proxy: each connection's CONNECT request is answered, then relayed to the HTTPS side. */
    private void tunnel() {
        while (true) {
            Socket client;
            try {
                client = tunnel.accept();
            } catch (IOException e) {
                return; // closed by stop()
            }
            pool.execute(() -> relay(client));
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket(InetAddress.getByName("127.0.0.1"), https.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int last4 = 0; last4 != 0x0d0a0d0a; ) { // the CONNECT request ends at an empty line
                int b = in.read();
                if (b < 0) return;
                last4 = last4 << 8 | b;
            }
            c.getOutputStream().write(bytes("HTTP/1.1 200 Connection established\r\n\r\n"));
            pool.execute(() -> {
                try {
                    server.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException ignored) {
                    // either side closed
                }
            });
            in.transferTo(server.getOutputStream());
        } catch (IOException ignored) {
            // either side closed
        }
    }

    // ---------------------------------------------------------------- request handling

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path == null) path = "/";
            Matcher share = SHARE.matcher(path);
            if (path.startsWith("/img/") && path.length() > 5) {
                send(ex, 200, "image/png", png(path.substring(5)));
            } else if (path.startsWith("/icon/")) {
                byte[] icon = store.icon(path.substring(6));
                if (icon == null) send(ex, 404, "text/plain; charset=utf-8", bytes("no such icon"));
                else send(ex, 200, imageType(icon), icon);
            } else if (path.startsWith("/download/")) {
                Store.Version v = store.versionRecord();
                send(ex, 200, "text/html; charset=utf-8", bytes("<html><body><h3>新版本 " + esc(v.versionName)
                        + " (" + v.versionCode + ")</h3><p>" + esc(path.substring(10)) + "</p></body></html>"));
            } else if (share.matches()) {
                Store.Item vod = store.vod(Integer.parseInt(share.group(1)));
                if (vod == null) send(ex, 404, "text/html; charset=utf-8", bytes("<html><body>not found</body></html>"));
                else send(ex, 200, "text/html; charset=utf-8", bytes("<html><head><title>" + esc(vod.title)
                        + "</title></head><body><h2>" + esc(vod.title) + "</h2><p>" + esc(vod.summary) + "</p>"
                        + vod.detail + "</body></html>"));
            } else {
                api(ex, path.substring(1));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", bytes("server error: " + e));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String endpoint) throws IOException {
        Store.Reply reply;
        try {
            Store.Req req = request(ex);
            Function<Store.Req, Store.Reply> route = routes.get(endpoint);
            if (route == null) {
                reply = Store.Reply.fail(Store.NO_ENDPOINT, "unknown endpoint: " + endpoint);
            } else if (HTTPS_ONLY.contains(endpoint) && !(ex instanceof HttpsExchange)) {
                reply = Store.Reply.fail(Store.HTTPS_ONLY, endpoint + " answers over https only");
            } else {
                reply = route.apply(req);
            }
        } catch (Store.ApiError e) {
            reply = Store.Reply.fail(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Store.Reply.fail(Store.SERVER_ERROR, "server error: " + e);
        }
        System.out.println("backend: " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host")
                + "/" + endpoint + " -> " + reply.status + " " + reply.errorCode);
        send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(reply)));
    }

    /** Query parameters, then body parameters (which win): multipart or url-encoded. */
    private static Store.Req request(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        List<Store.Part> parts = new ArrayList<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("(?i)boundary\\s*=\\s*(?:\"([^\"]+)\"|([^;\\s]+))").matcher(type);
            if (!m.find()) throw new Store.ApiError(Store.BAD_PARAM, "multipart body without boundary");
            parts = parseMultipart(body, m.group(1) != null ? m.group(1) : m.group(2));
            for (Store.Part p : parts) if (p.filename == null && p.name != null) params.put(p.name, p.text());
        } else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
        }
        return new Store.Req(params, parts);
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Store.ApiError(Store.BAD_PARAM, "bad url encoding: " + pair);
            }
        }
    }

    /** Splits a multipart/form-data body into parts (headers end at an empty line; CRLF or LF). */
    static List<Store.Part> parseMultipart(byte[] body, String boundary) {
        List<Store.Part> parts = new ArrayList<>();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < body.length && body[p] == '-' && body[p + 1] == '-') break; // closing delimiter
            p = indexOf(body, new byte[]{'\n'}, p);
            if (p < 0) break;
            p++;
            String name = null, filename = null, contentType = null, encoding = null;
            while (true) {
                int eol = indexOf(body, new byte[]{'\n'}, p);
                if (eol < 0) return parts;
                String line = new String(body, p, eol - p, StandardCharsets.UTF_8);
                if (line.endsWith("\r")) line = line.substring(0, line.length() - 1);
                p = eol + 1;
                if (line.isEmpty()) break;
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String h = line.substring(0, colon).trim().toLowerCase(), v = line.substring(colon + 1).trim();
                if (h.equals("content-disposition")) {
                    name = headerParam(v, "name");
                    filename = headerParam(v, "filename");
                } else if (h.equals("content-type")) {
                    contentType = v;
                } else if (h.equals("content-transfer-encoding")) {
                    encoding = v.toLowerCase();
                }
            }
            int next = indexOf(body, delim, p);
            if (next < 0) break;
            int end = next;
            if (end > p && body[end - 1] == '\n') end--;
            if (end > p && body[end - 1] == '\r') end--;
            byte[] content = java.util.Arrays.copyOfRange(body, p, end);
            if ("base64".equals(encoding)) content = Base64.getMimeDecoder().decode(content);
            parts.add(new Store.Part(name, filename, contentType, content));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String key) {
        Matcher m = Pattern.compile("(?i)(?:^|;)\\s*" + key + "\\s*=\\s*(?:\"([^\"]*)\"|([^;]*))").matcher(header);
        return m.find() ? (m.group(1) != null ? m.group(1) : m.group(2).trim()) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- images

    /** A 16x16 solid-colour RGB PNG; the colour is derived from the name. */
    static byte[] png(String name) {
        int h = name.hashCode();
        byte r = (byte) (64 + (h & 0x7f)), g = (byte) (64 + ((h >>> 8) & 0x7f)), b = (byte) (64 + ((h >>> 16) & 0x7f));
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                raw[i++] = r;
                raw[i++] = g;
                raw[i++] = b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** File extension for uploaded image bytes, sniffed from the magic number (png if unknown). */
    static String imageExtension(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "jpg";
        if (b.length >= 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') return "gif";
        if (b.length >= 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') return "webp";
        if (b.length >= 2 && b[0] == 'B' && b[1] == 'M') return "bmp";
        return "png";
    }

    private static String imageType(byte[] b) {
        String ext = imageExtension(b);
        return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
    }
}
