// Stands in for the app's backend (its radio server), which cannot be had here: a JDK-only HTTP
// server answering every call NetworkManager makes, from the JSON files in stubs/server/data.
// What the app saves (users, settings, votes, liked songs, subscriptions, logs) is kept in memory.
// What is on air follows the clock, moved by the system property radioserver.shift (seconds) when set.
package radioserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public final class RadioServer {
    static final int PAGE = 10, POD_SECONDS = 120, RATE = 8000;
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"), HM = DateTimeFormatter.ofPattern("HH:mm"),
            FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static HttpServer server;
    static Map<String, Object> config, texts, stations, popups, schedule;
    static List<Object> songs;
    static byte[] flag, cover;
    static final Map<String, Map<String, Object>> users = new HashMap<>();
    static final Map<String, List<Map<String, Object>>> liked = new HashMap<>();
    static final Map<String, Map<String, Map<String, List<Object>>>> subs = new HashMap<>();
    static final List<String> adminLog = new ArrayList<>();
    static int nextId = 1;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("radioserver.port", 8765);
        start(port);
        System.out.println("Radio server on http://127.0.0.1:" + port + "/ - Ctrl-C stops it");
    }

    /** Starts the server once per JVM; returns null when another process already serves the port. */
    public static synchronized HttpServer start(int port) throws IOException {
        if (server != null) return server;
        Path dir = Paths.get(System.getProperty("radioserver.data", "stubs/server/data"));
        config = map(read(dir, "config.json"));
        texts = map(read(dir, "texts.json"));
        Map<String, Object> st = map(read(dir, "stations.json"));
        stations = map(st.get("stations"));
        popups = map(st.get("popups"));
        schedule = map(read(dir, "schedule.json"));
        songs = list(read(dir, "songs.json"));
        flag = Files.readAllBytes(dir.resolve("flag.png"));
        cover = Files.readAllBytes(dir.resolve("cover.jpg"));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            System.out.println("Port " + port + " is in use; using the server already there");
            return null;
        }
        server.createContext("/", RadioServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    static Object read(Path dir, String name) throws IOException {
        return Json.parse(new String(Files.readAllBytes(dir.resolve(name)), StandardCharsets.UTF_8));
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            String[] seg = path.substring(1).split("/");
            if (seg[0].equals("stream") || seg[0].equals("podcast")) {
                audio(ex, seg);
                return;
            }
            if (path.matches(".*\\.(png|jpg|jpeg|webp)")) {
                // Every .png path gets the one flag image and every other image path the one
                // cover, whatever file is named; the real backend would answer each path with its
                // own picture.
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", path.endsWith(".png") ? flag : cover);
                return;
            }
            Map<String, Object> p = new HashMap<>();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                String[] a = kv.split("=", 2);
                p.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
            }
            Object body = Json.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (body instanceof Map) p.putAll(map(body));
            Object out;
            synchronized (RadioServer.class) {
                out = answer(seg, p);
            }
            if (out == null) send(ex, 404, "application/json", "{}".getBytes());
            else send(ex, 200, out instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                    (out instanceof String ? (String) out : Json.write(out)).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    static Object answer(String[] seg, Map<String, Object> p) {
        String loc = s(p.get("locale")), rid = s(p.get("rid")), uuid = s(p.get("uuid"));
        Map<String, Object> station = station(loc, rid);
        LocalDateTime now = LocalDateTime.now().plusSeconds(Long.getLong("radioserver.shift", 0));
        switch (seg[0].equals("api") && seg.length > 1 ? seg[1] : seg[0]) {
            case "config":
                return config;
            case "texts":
                return texts.containsKey(s(p.get("lang"))) ? texts.get(s(p.get("lang"))) : texts.values().iterator().next();
            case "stations": {
                List<Object> out = new ArrayList<>();
                for (Object o : list(stations.get(loc))) out.add(stationOut(loc, map(o)));
                return obj("stations", out, "popups", popups.containsKey(loc) ? popups.get(loc) : new ArrayList<>());
            }
            case "nowplaying": {
                Map<String, Object> out = new LinkedHashMap<>();
                for (String l : stations.keySet())
                    for (Object o : list(stations.get(l))) {
                        Map<String, Object> prog = programAt(l, map(o), now);
                        boolean music = num(prog.get("type")) == 1;
                        Map<String, Object> song = map(songs.get((int) played(l, s(map(o).get("rid")), now, 1).get(0)[0]));
                        out.put(s(map(o).get("rid")), obj("type", music ? "1" : "0", "title", music ? song.get("artist") + " - " + song.get("track") : prog.get("title")));
                    }
                return out;
            }
            case "songs": {
                if (station == null) return null;
                boolean music = num(programAt(loc, station, now).get("type")) == 1;
                List<Object> out = new ArrayList<>();
                for (long[] pl : played(loc, rid, now, PAGE)) {
                    Map<String, Object> so = map(songs.get((int) pl[0]));
                    LocalDateTime t = LocalDateTime.ofEpochSecond(pl[1], 0, ZoneId.systemDefault().getRules().getOffset(now));
                    out.add(obj("rs_id", so.get("rs_id"), "artist", so.get("artist"), "track", so.get("track"), "rs_artist", so.get("artist"),
                            "rs_track", so.get("track"), "rs_youtube_id", "", "itunes_pic", "{base}site/" + loc + "/img/song_" + so.get("rs_id") + ".jpg",
                            "time", t.format(HM), "f_time", t.format(FULL), "live", out.isEmpty() && music ? "1" : "0", "type", "1"));
                }
                return out;
            }
            case "shazam": {
                if (station == null || num(programAt(loc, station, now).get("type")) != 1) return null;
                Map<String, Object> so = map(songs.get((int) played(loc, rid, now, 1).get(0)[0]));
                return obj("artist", so.get("artist"), "title", so.get("track"), "itunes", "{base}site/" + loc + "/img/song_" + so.get("rs_id") + ".jpg", "youtube", "");
            }
            case "lyrics": {
                Map<String, Object> so = song(s(p.get("rs_id")));
                return so == null ? null : obj("txt", so.get("lyrics"));
            }
            case "vote": {
                Map<String, Object> so = song(s(p.get("rs_id")));
                if (station == null || so == null) return obj("ok", false);
                List<Map<String, Object>> mine = liked.computeIfAbsent(uuid, k -> new ArrayList<>());
                mine.removeIf(r -> r.get("rs_id").equals(so.get("rs_id")));
                if (Boolean.TRUE.equals(p.get("like")))
                    mine.add(0, obj("rsv_id", String.valueOf(nextId++), "rid", rid, "rsv_name", so.get("artist") + " - " + so.get("track"),
                            "rs_youtube_id", "v" + so.get("rs_id"), "f_time", now.format(FULL), "rsv_locale", loc, "r_name", station.get("r_name"), "rs_id", so.get("rs_id")));
                return obj("ok", true);
            }
            case "liked": {
                List<Map<String, Object>> mine = liked.getOrDefault(uuid, new ArrayList<>());
                if (seg.length > 2) return obj("ok", mine.removeIf(r -> r.get("rsv_id").equals(p.get("rsv_id"))));
                List<Object> radios = new ArrayList<>(), records = new ArrayList<>();
                List<String> seen = new ArrayList<>();
                for (Map<String, Object> r : mine) {
                    if (!seen.contains(r.get("rid") + "-" + r.get("rsv_locale"))) {
                        seen.add(r.get("rid") + "-" + r.get("rsv_locale"));
                        radios.add(obj("rid", r.get("rid"), "r_name", r.get("r_name"), "rsv_locale", r.get("rsv_locale")));
                    }
                    if ((rid.isEmpty() || rid.equals(r.get("rid"))) && s(r.get("f_time")).startsWith(s(p.get("date")))) records.add(r);
                }
                return obj("records", page(records, (int) num(p.getOrDefault("page", "1"))), "radios", radios);
            }
            case "programs": {
                if (station == null) return null;
                List<Object> out = new ArrayList<>();
                for (Map<String, Object> e : day(loc, station, LocalDate.parse(s(p.get("date")))))
                    out.add(obj("time", e.get("time"), "program", List.of(e.get("title"), e.get("sub"))));
                return out;
            }
            case "podcasts": {
                if (station == null) return null;
                List<Object> out = new ArrayList<>();
                for (int d = 0; d < 30; d++) {
                    LocalDate date = now.toLocalDate().minusDays(d);
                    List<Map<String, Object>> progs = day(loc, station, date);
                    for (int i = progs.size() - 1; i >= 0; i--) {
                        Map<String, Object> e = progs.get(i);
                        LocalDateTime start = date.atTime(java.time.LocalTime.parse(s(e.get("time"))));
                        if (e.get("apr") == null || start.isAfter(now) || !date.format(DAY).startsWith(s(p.get("date")))) continue;
                        String apr = rid + "-" + e.get("apr"), id = apr + "-" + date.format(DAY);
                        out.add(obj("a_id", id, "a_title", e.get("title") + " " + date.format(DAY), "a_description", e.get("sub"),
                                "a_source_url", "{base}podcast/" + id + ".wav", "a_create_date", start.format(FULL), "ap_id", apr, "apr_id", apr,
                                "a_other_data", Json.write(obj("file_size", 44 + RATE * POD_SECONDS, "duration", POD_SECONDS))));
                    }
                }
                int from = 0;
                for (int i = 0; i < out.size(); i++) if (map(out.get(i)).get("a_id").equals(p.get("last"))) from = i + 1;
                return out.subList(from, Math.min(out.size(), from + PAGE));
            }
            case "webcam":
                if (station == null || num(station.get("webcam")) != 1) return null;
                if (seg[0].equals("webcam")) return "<html><body style=\"margin:0\"><img src=\"{base}site/" + loc + "/img/webcam_" + rid
                        + ".jpg\" width=\"100%\"><p>" + station.get("r_name") + " " + now.format(HM) + "</p></body></html>";
                return obj("r_webcam", "<iframe src=\"{base}webcam?locale=" + loc + "&rid=" + rid + "\" width=\"640\" height=\"480\" frameborder=\"0\"></iframe>");
            case "auth": {
                Map<String, Object> user = user(uuid), set = map(user.get("settings"));
                for (String k : new String[]{"email", "first_name", "last_name", "provider"}) user.put(k.equals("email") ? "u_email" : k, p.get(k));
                if (p.get("order") != null) set.put("order", String.valueOf(num(p.get("order"))));
                if (p.get("fav") != null) set.put("fav", p.get("fav"));
                set.put("squality-on", Boolean.TRUE.equals(p.get("squality_on")) ? "1" : "0");
                set.put("fav-on", Boolean.TRUE.equals(p.get("favSelected")) ? "1" : "0");
                return obj("user", user);
            }
            case "settings": {
                Map<String, Object> set = map(user(uuid).get("settings")), values = map(p.get("values"));
                Map<Integer, Object> favs = new TreeMap<>();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    if (e.getKey().startsWith("fav[")) favs.put(Integer.valueOf(e.getKey().replaceAll("\\D", "")), e.getValue());
                    else if (!e.getKey().equals("fav")) set.put(e.getKey(), e.getValue());
                }
                if (values.containsKey("fav") || !favs.isEmpty()) set.put("fav", new ArrayList<>(favs.values()));
                return obj("ok", true);
            }
            case "notify": {
                String token = s(p.get("token"));
                if (seg[2].equals("renew") && subs.containsKey(s(p.get("old")))) subs.put(token, subs.remove(s(p.get("old"))));
                Map<String, List<Object>> kinds = subs.computeIfAbsent(token, k -> new HashMap<>()).computeIfAbsent(loc, k -> new HashMap<>());
                if (!seg[2].equals("check") && !seg[2].equals("renew")) {
                    List<Object> l = kinds.computeIfAbsent(seg[2], k -> new ArrayList<>());
                    Map<String, Object> ev = obj("id", p.get("id"), "name", p.get("name"), "time", p.get("time"));
                    l.remove(ev);
                    if (Boolean.TRUE.equals(p.get("state"))) l.add(ev);
                }
                Map<String, Object> out = new LinkedHashMap<>();
                for (String k : new String[]{"archive", "radio", "schedule", "strmerr"}) out.put(k, kinds.getOrDefault(k, new ArrayList<>()));
                return out;
            }
            case "email":
            case "log":
                adminLog.add(seg[1] + " " + uuid + ": " + p.get("text"));
                System.out.println("[" + seg[1] + "] " + p.get("text"));
                return obj("ok", true);
            case "pages":
                return "<html><body><h1>" + seg[seg.length - 1] + "</h1></body></html>";
            default:
                return null;
        }
    }

    static Map<String, Object> station(String loc, String rid) {
        for (Object o : list(stations.get(loc))) if (map(o).get("rid").equals(rid)) return map(o);
        return null;
    }

    static Map<String, Object> song(String rsId) {
        for (Object o : songs) if (map(o).get("rs_id").equals(rsId)) return map(o);
        return null;
    }

    static Map<String, Object> user(String uuid) {
        return users.computeIfAbsent(uuid, k -> obj("uuid", k, "u_email", null, "subscription", null, "settings", obj("order", "0")));
    }

    static Map<String, Object> stationOut(String loc, Map<String, Object> s) {
        Map<String, Object> o = new LinkedHashMap<>(s), set = new LinkedHashMap<>();
        String rid = s(s.get("rid")), img = "{base}site/" + loc + "/img/r" + rid + "_";
        o.remove("promo");
        o.remove("webcam");
        o.put("locale", loc);
        o.put("r_webcam", num(s.get("webcam")) == 1 ? "{base}webcam?locale=" + loc + "&rid=" + rid : "");
        o.put("archiveOn", sched(loc, s).stream().anyMatch(e -> e.get("apr") != null) ? 1 : 0);
        for (String k : new String[]{"play_250_250", "play_512", "play_256", "list_100", "list_45", "fb_cover"}) set.put(k, img + k + ".jpg");
        set.put("scheduleOn", true);
        set.put("promo", s.get("promo"));
        o.put("settings", set);
        List<Object> servers = new ArrayList<>();
        for (Object x : list(s.get("servers"))) {
            Map<String, Object> m = new LinkedHashMap<>(map(x));
            m.put("rsu_url", "{base}stream/" + loc + "/" + rid + "/" + m.get("rsu_id"));
            servers.add(m);
        }
        o.put("servers", servers);
        return o;
    }

    /** The station's programme entries, "{name}" filled in with the station name. */
    static List<Map<String, Object>> sched(String loc, Map<String, Object> st) {
        Object own = schedule.get(st.get("rid") + "-" + loc);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : list(own != null ? own : schedule.get("default"))) {
            Map<String, Object> e = new LinkedHashMap<>(map(o));
            e.put("title", s(e.get("title")).replace("{name}", s(st.get("r_name"))));
            out.add(e);
        }
        return out;
    }

    static List<Map<String, Object>> day(String loc, Map<String, Object> st, LocalDate date) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : sched(loc, st))
            if (e.get("days") == null || list(e.get("days")).contains((long) date.getDayOfWeek().getValue())) out.add(e);
        return out;
    }

    static Map<String, Object> programAt(String loc, Map<String, Object> st, LocalDateTime t) {
        Map<String, Object> cur = null;
        for (Map<String, Object> e : day(loc, st, t.toLocalDate())) if (s(e.get("time")).compareTo(t.format(HM)) <= 0) cur = e;
        if (cur != null) return cur;
        List<Map<String, Object>> before = day(loc, st, t.toLocalDate().minusDays(1));
        return before.get(before.size() - 1);
    }

    /** The last n songs of the station's endless rotation, newest first, as {song index, start epoch second}. */
    static List<long[]> played(String loc, String rid, LocalDateTime now, int n) {
        long total = 0;
        for (Object o : songs) total += num(map(o).get("len"));
        long off = Math.floorMod((loc + rid).hashCode() * 104729L, total), t = now.atZone(ZoneId.systemDefault()).toEpochSecond() + off;
        long start = t - t % total;
        int i = 0;
        while (start + num(map(songs.get(i)).get("len")) <= t) start += num(map(songs.get(i++)).get("len"));
        List<long[]> out = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            out.add(new long[]{i, start - off});
            i = Math.floorMod(i - 1, songs.size());
            start -= num(map(songs.get(i)).get("len"));
        }
        return out;
    }

    static List<Object> page(List<Object> l, int page) {
        int from = Math.min(l.size(), (page - 1) * PAGE);
        return new ArrayList<>(l.subList(from, Math.min(l.size(), from + PAGE)));
    }

    /** A WAV tone: endless and paced in real time for a live stream, of fixed length for a podcast. */
    static void audio(HttpExchange ex, String[] seg) throws IOException {
        boolean live = seg[0].equals("stream");
        if (live) {
            Map<String, Object> st = seg.length > 3 ? station(seg[1], seg[2]) : null;
            Object srv = st == null ? null : list(st.get("servers")).stream().filter(x -> map(x).get("rsu_id").equals(seg[3])).findFirst().orElse(null);
            if (srv == null || num(map(srv).get("rsu_error")) >= 5) {
                send(ex, 503, "text/plain", "stream down".getBytes());
                return;
            }
        }
        long len = live ? 0x7ffffff0L : (long) RATE * POD_SECONDS;
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.sendResponseHeaders(200, live ? 0 : 44 + len);
        int f = 220 + Math.floorMod(String.join("/", seg).hashCode(), 440);
        try (OutputStream o = ex.getResponseBody()) {
            byte[] h = new byte[44];
            String[] tags = {"RIFF", "WAVE", "fmt ", "data"};
            int[][] at = {{0, 0}, {8, 1}, {12, 2}, {36, 3}};
            for (int[] a : at) System.arraycopy(tags[a[1]].getBytes(), 0, h, a[0], 4);
            long[][] ints = {{4, 36 + len, 4}, {16, 16, 4}, {20, 1, 2}, {22, 1, 2}, {24, RATE, 4}, {28, RATE, 4}, {32, 1, 2}, {34, 8, 2}, {40, len, 4}};
            for (long[] v : ints) for (int b = 0; b < v[2]; b++) h[(int) v[0] + b] = (byte) (v[1] >> (8 * b));
            o.write(h);
            byte[] buf = new byte[RATE / 5];
            for (long n = 0; n < len; ) {
                int c = (int) Math.min(buf.length, len - n);
                for (int i = 0; i < c; i++, n++) buf[i] = (byte) (128 + 40 * Math.sin(2 * Math.PI * f * (1 + (n / RATE) % 3 / 4.0) * n / RATE));
                o.write(buf, 0, c);
                if (live && n > 2 * RATE) Thread.sleep(200);
            }
        } catch (IOException | InterruptedException closed) {
            // the listener went away
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o == null ? new LinkedHashMap<>() : (Map<String, Object>) o;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Object>) o;
    }

    static String s(Object o) {
        return o == null ? "" : o.toString();
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : o == null || s(o).isEmpty() ? 0 : Long.parseLong(s(o));
    }

    /** Minimal JSON reader and writer: objects become LinkedHashMaps, arrays ArrayLists, numbers Long or Double. */
    static final class Json {
        final String s;
        int i;

        Json(String s) {
            this.s = s;
        }

        static Object parse(String s) {
            return s.isBlank() ? null : new Json(s).value();
        }

        Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                if (close('}')) return m;
                do {
                    ws();
                    String k = str();
                    ws();
                    i++;
                    m.put(k, value());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                if (close(']')) return l;
                do {
                    l.add(value());
                    ws();
                } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            int st = i;
            while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(st, i);
            if (w.equals("true") || w.equals("false")) return Boolean.valueOf(w);
            if (w.equals("null")) return null;
            return w.matches("-?\\d+") ? (Object) Long.valueOf(w) : Double.valueOf(w);
        }

        boolean close(char end) {
            i++;
            ws();
            if (s.charAt(i) != end) return false;
            i++;
            return true;
        }

        String str() {
            StringBuilder b = new StringBuilder();
            i++;
            for (char c; (c = s.charAt(i++)) != '"'; b.append(c)) {
                if (c != '\\') continue;
                c = s.charAt(i++);
                if (c == 'u') {
                    c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
                    i += 4;
                } else if ("nrtbf".indexOf(c) >= 0) c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
            }
            return b.toString();
        }

        void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{') b.append(',');
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                for (Object x : (Collection<?>) o) {
                    if (b.charAt(b.length() - 1) != '[') b.append(',');
                    write(x, b);
                }
                b.append(']');
            } else if (o instanceof String) {
                b.append('"');
                for (char c : ((String) o).toCharArray())
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                b.append('"');
            } else b.append(o);
        }
    }
}
