/*
 * Stand-in for the online servers the app calls, which can't be had here: www.youtube.com, music.youtube.com,
 * www.googleapis.com and i.ytimg.com (YouTubeAnswers), soundcloud.com with its script host a-v2.sndcdn.com,
 * api-v2.soundcloud.com, cf-media.sndcdn.com and i1.sndcdn.com, suggestqueries.google.com, the converter
 * www.ytdl.info, backend.example (status, message, feedback) and catalog.example (other apps). Used by the
 * start and the tests. Every answer is computed from the request and the files of the data folder
 * (stubs/server: catalog.json with its audio/ and art/, apps.tsv with icons/, message.properties when there is
 * a message) in the shapes the app's serialize classes and scrapers read.
 *
 * It listens on 127.0.0.1 ports 80 (http) and 443 (https, certificate standin.p12 for all those names). The
 * app keeps its URLs: the JVM must be started with
 *   -Djdk.net.hosts.file=stubs/server/hosts
 *   -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=standin
 * (read at JVM start and at the first https call, by the JDK and by Conscrypt alike).
 * The key and trust stores were made with:
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -startdate 2000/01/01 -validity 36500
 *     -dname "CN=stand-in server" -ext SAN=dns:NAME,...,ip:127.0.0.1 -ext EKU=serverAuth
 *     -keystore standin.p12 -storetype PKCS12 -storepass standin
 *   keytool -exportcert ... | keytool -importcert -keystore truststore.p12 -storetype PKCS12 -storepass standin
 */
package standin.web;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static standin.web.Catalog.arr;
import static standin.web.Catalog.obj;

public final class StandInServer {

    public static final String PASSWORD = "standin";

    private final Catalog catalog;
    private final YouTubeAnswers youTube;
    /** SoundCloud's client_id, new on each start, as the site's script hands it out. */
    private final String clientId = randomId(16);
    private final List<String> feedback = new CopyOnWriteArrayList<>();
    private final List<ServerSocket> listeners = new ArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stand-in server");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean statusOn = true;
    private final Set<String> down = ConcurrentHashMap.newKeySet();
    private volatile File message;

    private StandInServer(File dataDir) throws IOException {
        catalog = Catalog.load(dataDir);
        youTube = new YouTubeAnswers(catalog, randomId(20));
        message = new File(dataDir, "message.properties");
    }

    /** Loads the data folder (stubs/server) and listens on 127.0.0.1:80 and 127.0.0.1:443. */
    public static StandInServer start(File dataDir) throws IOException, GeneralSecurityException {
        StandInServer server = new StandInServer(dataDir);
        // 127.0.0.1 unless the run names another loopback address (-Dstandin.address, with a hosts file to match)
        InetAddress loopback = InetAddress.getByName(System.getProperty("standin.address", "127.0.0.1"));
        try {
            ServerSocket http = new ServerSocket();
            server.listen(http, new InetSocketAddress(loopback, 80));

            KeyStore keys = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(new File(dataDir, "standin.p12"))) {
                keys.load(in, PASSWORD.toCharArray());
            }
            // The JDK's own TLS, whatever provider (Conscrypt under Robolectric) comes first for the app.
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            // The JDK's TLS sets up its named groups once per JVM through the first provider of EC parameters;
            // Conscrypt (first under Robolectric) can't take the binary curves among them, so that set-up runs
            // here, on the first engine made, with the providers before the JDK's own set aside for a moment.
            // Its key exchange then goes through Conscrypt too, which makes no X25519 keys for it: the JDK's TLS
            // (only this server uses it; the app's client is Conscrypt's) offers the NIST curves alone.
            System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1,secp521r1");
            List<Provider> before = new ArrayList<>();
            for (Provider p : Security.getProviders()) {
                if (p.getName().equals("SUN")) break;
                before.add(p);
            }
            for (Provider p : before) Security.removeProvider(p.getName());
            try {
                tls.createSSLEngine();
            } finally {
                for (int i = 0; i < before.size(); i++) Security.insertProviderAt(before.get(i), i + 1);
            }
            server.listen(tls.getServerSocketFactory().createServerSocket(), new InetSocketAddress(loopback, 443));
        } catch (IOException | GeneralSecurityException | RuntimeException e) {
            server.stop();
            throw e;
        }
        return server;
    }

    /** What status.php answers: on lets the app show its online pages, off answers "stop". */
    public void setStatus(boolean on) {
        statusOn = on;
    }

    /** Takes a host down (it then answers 503 to everything, as a failing site does) or brings it back. */
    public void setDown(String host, boolean isDown) {
        if (isDown) down.add(host);
        else down.remove(host);
    }

    /**
     * The file getmsg.php answers from (keys txt, url, type, cancelable, as java.util.Properties in UTF-8);
     * null or a missing file: no message. At start it is message.properties of the data folder.
     */
    public void setMessage(File file) {
        message = file;
    }

    /** The texts sent to sendmsg.php, oldest first. */
    public List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public void stop() {
        for (ServerSocket s : listeners) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        workers.shutdownNow();
    }

    private void listen(ServerSocket socket, InetSocketAddress address) throws IOException {
        listeners.add(socket);
        socket.setReuseAddress(true);
        socket.bind(address, 50);
        Thread accept = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    workers.execute(() -> serve(client));
                } catch (IOException e) {
                    // closed by stop(), or one failed accept: go on while open
                }
            }
        }, "stand-in server :" + address.getPort());
        accept.setDaemon(true);
        accept.start();
    }

    /** One request on one connection, then the connection is closed. */
    private void serve(Socket client) {
        try (Socket socket = client) {
            socket.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            Request request = Request.read(in);
            if (request == null) return;
            Response response;
            try {
                response = answer(request);
            } catch (RuntimeException e) {
                response = Response.text(500, "text/plain", String.valueOf(e));
            }
            response.write(socket.getOutputStream(), request);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    Response answer(Request r) throws IOException {
        if (down.contains(r.host)) return Response.text(503, "text/plain", "unavailable");
        switch (r.host) {
            case "www.youtube.com":
                return youTube.site(r);
            case "music.youtube.com":
                return youTube.music(r);
            case "www.googleapis.com":
                return youTube.dataApi(r);
            case "i.ytimg.com":
                return youTube.thumbnail(r);
            case "soundcloud.com":
                return soundCloudPage();
            case "a-v2.sndcdn.com":
                return soundCloudScript(r);
            case "api-v2.soundcloud.com":
                return soundCloudApi(r);
            case "cf-media.sndcdn.com":
                return audio(r, r.path.substring(1));
            case "i1.sndcdn.com":
                return soundCloudArtwork(r);
            case "suggestqueries.google.com":
                return suggestions(r);
            case "www.ytdl.info":
                return converter(r);
            case "backend.example":
                return backend(r);
            case "catalog.example":
                return apps(r);
            default:
                return Response.notFound();
        }
    }

    // soundcloud.com: the search page names the app script, whose text holds the client_id.
    private String scriptPath() {
        return "/assets/app-" + Integer.toHexString(clientId.hashCode()) + ".js";
    }

    private Response soundCloudPage() {
        return Response.text(200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>SoundCloud</title>\n"
                + "<script crossorigin src=\"https://a-v2.sndcdn.com" + scriptPath() + "\"></script>\n"
                + "</head><body></body></html>\n");
    }

    private Response soundCloudScript(Request r) {
        if (!r.path.equals(scriptPath())) return Response.notFound();
        return Response.text(200, "application/javascript", "(function(){\nvar config={client_id:\"" + clientId + "\",env:\"production\"};\n})();\n");
    }

    private Response soundCloudApi(Request r) {
        if (!clientId.equals(r.param("client_id"))) {
            return Response.json(401, obj("error", "invalid client_id"));
        }
        if (r.path.equals("/search/tracks")) {
            List<Catalog.Entry> found = catalog.find(r.param("q"), "song");
            int offset = number(r.param("offset"), 0);
            // the app steps its offset by the limit it asks for, so pages hold that many (not the catalog's pageSize)
            int limit = number(r.param("limit"), 10);
            JsonArray collection = new JsonArray();
            for (Catalog.Entry e : Catalog.page(found, offset, limit)) {
                JsonArray transcodings = new JsonArray();
                if (e.audio != null) {
                    transcodings.add(obj("url", "https://api-v2.soundcloud.com/media/soundcloud:tracks:" + e.trackId() + "/stream/progressive",
                            "preset", e.format() + "_0_0", "format", obj("protocol", "progressive", "mime_type", mimeType(e.format()))));
                }
                collection.add(obj("id", e.trackId(), "kind", "track", "title", e.title, "label_name", e.artist,
                        "user", obj("username", e.artist), "duration", e.duration * 1000, "full_duration", e.duration * 1000,
                        "artwork_url", "https://i1.sndcdn.com/artworks-" + e.trackId() + "-large.jpg",
                        "media", obj("transcodings", transcodings)));
            }
            String next = offset + limit < found.size() ? "https://api-v2.soundcloud.com/search/tracks?q=" + r.raw("q")
                    + "&offset=" + (offset + limit) + "&limit=" + limit : null;
            return Response.json(200, obj("collection", collection, "total_results", found.size(), "next_href", next));
        }
        String prefix = "/media/soundcloud:tracks:";
        if (r.path.startsWith(prefix) && r.path.endsWith("/stream/progressive")) {
            Catalog.Entry e = catalog.byTrackId(number(r.path.substring(prefix.length(), r.path.length() - "/stream/progressive".length()), -1));
            if (e == null || e.audio == null) return Response.json(404, obj("error", "not found"));
            return Response.json(200, obj("url", "https://cf-media.sndcdn.com/" + e.id + "." + e.format()));
        }
        return Response.notFound();
    }

    private Response soundCloudArtwork(Request r) throws IOException {
        String[] parts = r.path.split("-");
        Catalog.Entry e = parts.length == 3 && parts[0].equals("/artworks") ? catalog.byTrackId(number(parts[1], -1)) : null;
        return e == null ? Response.notFound() : art(catalog, e);
    }

    /** suggestqueries: ["term", [titles, artists and albums of the catalog that hold every word]]. */
    private Response suggestions(Request r) {
        String q = r.param("q") == null ? "" : r.param("q");
        List<String> words = List.of(q.toLowerCase(Locale.ROOT).trim().split("\\s+"));
        List<String> found = new ArrayList<>();
        for (Catalog.Entry e : catalog.find(q, "song", "playlist")) {
            for (String text : new String[]{e.title, e.artist, e.album}) {
                String lower = text.toLowerCase(Locale.ROOT);
                boolean all = true;
                for (String w : words) {
                    if (!lower.contains(w)) all = false;
                }
                if (all && !found.contains(lower) && found.size() < 10) found.add(lower);
            }
        }
        return Response.text(200, "text/javascript; charset=UTF-8", arr(q, found).toString());
    }

    /** The converter: a catalog song with audio is ready as a link to that audio; anything else is an error. */
    private Response converter(Request r) throws IOException {
        if (r.path.equals("/freedsound.php")) {
            Catalog.Entry e = catalog.get(r.param("v"));
            if (e == null || !e.kind.equals("song") || e.audio == null || !catalog.file(e.audio).isFile()) {
                return Response.json(200, obj("state", "error"));
            }
            return Response.json(200, obj("state", "ok", "format", e.format(), "download", "https://www.ytdl.info/dl/" + e.id + "." + e.format()));
        }
        if (r.path.startsWith("/dl/")) return audio(r, r.path.substring(4));
        return Response.notFound();
    }

    /** NAME.EXT: the audio file of catalog entry NAME, in part when a Range is asked. */
    private Response audio(Request r, String name) throws IOException {
        Catalog.Entry e = name.contains(".") ? catalog.get(name.substring(0, name.indexOf('.'))) : null;
        if (e == null || e.audio == null || !name.endsWith("." + e.format())) return Response.notFound();
        byte[] all = Files.readAllBytes(catalog.file(e.audio).toPath());
        Response response = Response.bytes(200, mimeType(e.format()), all);
        response.headers.put("Accept-Ranges", "bytes");
        String range = r.headers.get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] ends = range.substring(6).split("-", 2);
            int from = number(ends[0], 0);
            int to = ends.length > 1 && !ends[1].isEmpty() ? Math.min(number(ends[1], all.length - 1), all.length - 1) : all.length - 1;
            if (from >= all.length || from > to) {
                Response none = Response.bytes(416, mimeType(e.format()), new byte[0]);
                none.headers.put("Content-Range", "bytes */" + all.length);
                return none;
            }
            byte[] part = new byte[to - from + 1];
            System.arraycopy(all, from, part, 0, part.length);
            response = Response.bytes(206, mimeType(e.format()), part);
            response.headers.put("Accept-Ranges", "bytes");
            response.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
        }
        return response;
    }

    /** The placeholder picture of an entry's kind (art/song.png, art/playlist.png, art/hotlist.png). */
    static Response art(Catalog catalog, Catalog.Entry e) throws IOException {
        File file = catalog.file("art/" + e.kind + ".png");
        return file.isFile() ? Response.bytes(200, "image/png", Files.readAllBytes(file.toPath())) : Response.notFound();
    }

    private Response backend(Request r) throws IOException {
        switch (r.path) {
            case "/status.php":
                return Response.text(200, "text/plain", statusOn ? "ok" : "stop");
            case "/getmsg.php": {
                File file = message;
                if (file == null || !file.isFile()) return Response.text(200, "text/plain", "");
                Properties p = new Properties();
                try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    p.load(in);
                }
                return Response.json(200, obj("url", p.getProperty("url"), "txt", p.getProperty("txt"),
                        "type", p.getProperty("type"), "cancelable", p.getProperty("cancelable")));
            }
            case "/sendmsg.php": {
                String text = r.param("message");
                if (text == null) return Response.text(400, "text/plain", "no message");
                feedback.add(text);
                return Response.text(200, "text/plain", "ok");
            }
            default:
                return Response.notFound();
        }
    }

    /** catalog.example: apps.php lists apps.tsv (name, package, icon file), icons/ serves the icons. */
    private Response apps(Request r) throws IOException {
        if (r.path.equals("/apps.php")) {
            JsonArray data = new JsonArray();
            for (String line : Files.readAllLines(catalog.file("apps.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] cols = line.split("\t");
                if (line.startsWith("#") || cols.length < 3) continue;
                data.add(obj("name", cols[0], "package", cols[1], "logo", "https://catalog.example/icons/" + cols[2]));
            }
            return Response.json(200, obj("data", data));
        }
        if (r.path.startsWith("/icons/")) {
            String name = r.path.substring(7);
            File file = catalog.file("icons/" + name);
            if (name.contains("/") || name.startsWith(".") || !file.isFile()) return Response.notFound();
            return Response.bytes(200, "image/png", Files.readAllBytes(file.toPath()));
        }
        return Response.notFound();
    }

    static String mimeType(String format) {
        return "m4a".equals(format) ? "audio/mp4" : "audio/mpeg";
    }

    static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return otherwise;
        }
    }

    static String randomId(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b).replace('-', 'x').replace('_', 'y');
    }

    /**
     * One HTTP request. The target is read leniently, as the sites' front ends take it: the app's URLs may
     * hold raw spaces, braces or '?' in their query (the JDK's client sends them as they are).
     */
    static final class Request {
        String method;
        String host;
        String path;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> rawQuery = new HashMap<>();
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        String param(String name) {
            return query.get(name);
        }

        String raw(String name) {
            return rawQuery.get(name);
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            if (line == null || line.isEmpty()) return null;
            Request r = new Request();
            int space = line.indexOf(' ');
            int version = line.lastIndexOf(" HTTP/");
            if (space < 0) return null;
            r.method = line.substring(0, space);
            String target = line.substring(space + 1, version > space ? version : line.length());
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
            }
            String host = r.headers.getOrDefault("host", "");
            r.host = (host.contains(":") ? host.substring(0, host.indexOf(':')) : host).toLowerCase(Locale.ROOT);
            int q = target.indexOf('?');
            r.path = decode(q < 0 ? target : target.substring(0, q));
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    r.rawQuery.putIfAbsent(name, value);
                    r.query.putIfAbsent(name, decode(value));
                }
            }
            int length = number(r.headers.get("content-length"), 0);
            if (length > 0) r.body = in.readNBytes(length);
            return r;
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') line.write(c);
            }
            if (c == -1 && line.size() == 0) return null;
            return line.toString(StandardCharsets.ISO_8859_1);
        }

        /** Form decoding that keeps what is not a valid %XX escape and reads raw bytes as UTF-8. */
        static String decode(String text) {
            byte[] raw = text.getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < raw.length; i++) {
                int hi = i + 2 < raw.length ? Character.digit(raw[i + 1], 16) : -1;
                int lo = i + 2 < raw.length ? Character.digit(raw[i + 2], 16) : -1;
                if (raw[i] == '%' && hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                } else {
                    out.write(raw[i] == '+' ? ' ' : raw[i]);
                }
            }
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Response bytes(int status, String type, byte[] body) {
            return new Response(status, type, body);
        }

        static Response text(int status, String type, String body) {
            return new Response(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Response json(int status, JsonElement body) {
            return text(status, "application/json; charset=UTF-8", body.toString());
        }

        static Response notFound() {
            return text(404, "text/plain", "not found");
        }

        void write(OutputStream out, Request request) throws IOException {
            StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason()).append("\r\n");
            head.append("Content-Type: ").append(type).append("\r\n");
            head.append("Content-Length: ").append(body.length).append("\r\n");
            for (Map.Entry<String, String> h : headers.entrySet()) {
                head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(request.method)) out.write(body);
            out.flush();
        }

        private String reason() {
            switch (status) {
                case 200: return "OK";
                case 206: return "Partial Content";
                case 400: return "Bad Request";
                case 401: return "Unauthorized";
                case 403: return "Forbidden";
                case 404: return "Not Found";
                case 416: return "Range Not Satisfiable";
                case 503: return "Service Unavailable";
                default: return "Error";
            }
        }
    }
}
