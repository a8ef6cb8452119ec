// Stand-in of the tracking server: serves the app's android_api/*.php endpoints
// by computing answers from the CSV files in a data directory (users, vehicles, reports).
package trackingserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackingServer {

    static class Vehicle { String id, userId, name; double odometer; }

    static class Report {
        String asset, ignition, ac, door, fuel, power, gps, fuelLitres, address;
        long time;
        double lat, lng, speed;
        boolean on() { return ignition.equals("on"); }
        boolean moving() { return speed > 0; }
    }

    private static final Gson GSON = new Gson();
    private static final long MIN = 60_000L;

    private final Map<String, String> userIds = new HashMap<>();            // username -> id
    private final Map<String, String> passwords = new ConcurrentHashMap<>(); // id -> password
    private final List<Vehicle> vehicles = new ArrayList<>();
    private final Map<String, List<Report>> reports = new HashMap<>();      // asset -> reports, oldest first
    private HttpServer server;
    private ExecutorService executor;

    public static TrackingServer start(Path dataDir, int port) throws IOException {
        TrackingServer s = new TrackingServer();
        long startTime = System.currentTimeMillis() / 1000 * 1000;
        for (String[] r : csv(dataDir.resolve("users.csv"))) {
            s.userIds.put(r[1], r[0]);
            s.passwords.put(r[0], r[2]);
        }
        for (String[] r : csv(dataDir.resolve("vehicles.csv"))) {
            Vehicle v = new Vehicle();
            v.id = r[0]; v.userId = r[1]; v.name = r[2]; v.odometer = Double.parseDouble(r[3]);
            s.vehicles.add(v);
        }
        for (String[] r : csv(dataDir.resolve("reports.csv"))) {
            Report p = new Report();
            p.asset = r[0];
            p.time = startTime - Long.parseLong(r[1]) * MIN;
            p.lat = Double.parseDouble(r[2]); p.lng = Double.parseDouble(r[3]); p.speed = Double.parseDouble(r[4]);
            p.ignition = r[5]; p.ac = r[6]; p.door = r[7]; p.fuel = r[8]; p.power = r[9]; p.gps = r[10];
            p.fuelLitres = r[11]; p.address = r[12];
            s.reports.computeIfAbsent(p.asset, k -> new ArrayList<>()).add(p);
        }
        for (List<Report> l : s.reports.values()) l.sort((a, b) -> Long.compare(a.time, b.time));

        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/android_api/", s::handle);
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        TrackingServer s = start(Path.of(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://127.0.0.1:" + s.port() + "/android_api/");
    }

    private static List<String[]> csv(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i).trim();
            if (!line.isEmpty()) rows.add(line.split(",", -1));
        }
        return rows;
    }

    // ---------- HTTP ----------

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Request parameters, as PHP reads them: from the URL query and from a form-encoded POST body.
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            // PHP fills POST parameters only from form-encoded or multipart bodies and turns dots
            // and spaces in parameter names into underscores; here any POST body is read as
            // form-encoded and names are kept as sent.
            if (ex.getRequestMethod().equals("POST")) q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String name = ex.getRequestURI().getPath().substring("/android_api/".length());
            Object answer;
            switch (name) {
                case "api.php": answer = login(q); break;
                case "livetracking.php": answer = live(q.get("id")); break;
                case "Dasboard.php": answer = dashboard(q.get("id")); break;
                case "notifiactionup.php": answer = alerts(q); break;
                case "running.php": answer = running(q); break;
                case "travel_summary.php": answer = travelSummary(q); break;
                case "travel_summary3.php": answer = allVehicles(q); break;
                case "StopPage1.php": answer = stops(q); break;
                case "playback.php": answer = playback(q); break;
                case "Change_Password.php": answer = changePassword(q); break;
                default: answer = null;
            }
            if (answer == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ---------- endpoints ----------

    private Object login(Map<String, String> q) {
        String id = userIds.get(q.get("username"));
        if (id != null && passwords.get(id).equals(q.get("password"))) return obj("response", "ok", "id", id);
        return obj("response", "Invalid");
    }

    private Object live(String userId) {
        long now = System.currentTimeMillis();
        List<Map<String, String>> out = new ArrayList<>();
        for (Vehicle v : vehiclesOf(userId)) {
            List<Report> rs = reports.getOrDefault(v.id, List.of());
            if (rs.isEmpty()) continue;
            int n = rs.size();
            Report last = rs.get(n - 1);
            String[] st = status(last, now);
            long idleSince = last.time;
            if (last.on() && !last.moving()) {
                for (int i = n - 1; i >= 0 && rs.get(i).on() && !rs.get(i).moving(); i--) idleSince = rs.get(i).time;
            }
            out.add(obj("response", "ok", "Assetid", v.id, "person", v.name,
                    "Lat", String.valueOf(last.lat), "Lang", String.valueOf(last.lng), "address", last.address,
                    "dataTime", fmt("yyyy-MM-dd HH:mm:ss", last.time), "speed", String.valueOf(Math.round(last.speed)),
                    "ignition", last.ignition, "ac", last.ac, "door", last.door, "fuel", last.fuel,
                    "power", last.power, "gps", last.gps,
                    "digitmiage", km(v.odometer + km(rs, 0, n - 1)), "latestfuel", last.fuelLitres,
                    "Vehicle_dir", n < 2 ? "0" : String.valueOf(bearing(rs.get(n - 2), last)),
                    "idleTime", dur(last.time - idleSince),
                    "Vehicle_Status", st[0], "Label", st[1]));
        }
        return out.isEmpty() ? List.of(obj("response", "No Data")) : out;
    }

    private static String[] status(Report last, long now) {
        if (now - last.time > 10 * MIN) return new String[]{"0", "map_icons/un_b.gif"};
        if (!last.on()) return new String[]{"1", "map_icons/off_b.gif"};
        if (!last.moving()) return new String[]{"2", "map_icons/idle_b.gif"};
        return new String[]{"3", "map_icons/on_b.gif"};
    }

    private Object dashboard(String userId) {
        long now = System.currentTimeMillis();
        List<Vehicle> vs = vehiclesOf(userId);
        if (vs.isEmpty()) return obj("response", "NO DATA FOUND");
        int[] c = new int[5]; // inactive (livetracking.php's status "0"), stopped, idle, running, nodata (no report)
        for (Vehicle v : vs) {
            List<Report> rs = reports.getOrDefault(v.id, List.of());
            if (rs.isEmpty()) c[4]++;
            else c[Integer.parseInt(status(rs.get(rs.size() - 1), now)[0])]++;
        }
        return obj("response", "OK", "running", "" + c[3], "stopped", "" + c[1], "ideal", "" + c[2],
                "inactive", "" + c[0], "nodata", "" + c[4], "total", "" + vs.size());
    }

    private Object alerts(Map<String, String> q) {
        Long from = parse(q.get("from")), to = parse(q.get("to"));
        List<Object[]> found = new ArrayList<>(); // {time, map}
        if (from != null && to != null) {
            for (Vehicle v : vehiclesOf(q.get("uid"))) {
                List<Report> rs = reports.getOrDefault(v.id, List.of());
                for (int i = 1; i < rs.size(); i++) {
                    Report p = rs.get(i - 1), c = rs.get(i);
                    if (c.time < from || c.time > to) continue;
                    List<String> types = new ArrayList<>();
                    if (!p.on() && c.on()) types.add("Ignition On");
                    if (p.on() && !c.on()) types.add("Ignition Off");
                    if (!p.ac.equals(c.ac)) types.add("AC");
                    if (p.power.equals("on") && c.power.equals("off")) types.add("Power Off");
                    if (p.speed <= 80 && c.speed > 80) types.add("Speed Limit");
                    for (String t : types) {
                        found.add(new Object[]{c.time, obj("response", "OK", "Asset_id", v.id, "Name", v.name,
                                "Type", t, "Address", c.address, "Sms_sent_time", fmt("yyyy-MM-dd HH:mm:ss", c.time),
                                "Lat", String.valueOf(c.lat), "Lang", String.valueOf(c.lng))});
                    }
                }
            }
        }
        found.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
        List<Object> out = new ArrayList<>();
        for (Object[] f : found) out.add(f[1]);
        return out.isEmpty() ? List.of(obj("response", "No data found")) : out;
    }

    private Object running(Map<String, String> q) {
        List<Report> rs = inRange(q.get("asset_type"), q.get("start_dt"), q.get("end_dt"));
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < rs.size(); i++) {
            if (!rs.get(i).moving()) continue;
            int j = i;
            while (j + 1 < rs.size() && rs.get(j + 1).moving()) j++;
            out.add(obj("Time1", fmt("HH:mm:ss", rs.get(i).time), "Time2", fmt("HH:mm:ss", rs.get(j).time),
                    "response", "OK"));
            i = j;
        }
        return out.isEmpty() ? List.of(obj("response", "NO RECORD")) : out;
    }

    private Object travelSummary(Map<String, String> q) {
        List<Report> rs = owns(q.get("user_id"), q.get("asset_type"))
                ? inRange(q.get("asset_type"), q.get("start_dt"), q.get("end_dt")) : List.of();
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < rs.size(); i++) {
            String day = fmt("yyyy-MM-dd", rs.get(i).time);
            int j = i;
            while (j + 1 < rs.size() && fmt("yyyy-MM-dd", rs.get(j + 1).time).equals(day)) j++;
            out.add(obj("Date", day, "TotalKm", km(km(rs, i, j)),
                    "Position1", rs.get(i).lat + "," + rs.get(i).lng, "Position2", rs.get(j).lat + "," + rs.get(j).lng,
                    "response", "OK"));
            i = j;
        }
        return out.isEmpty() ? List.of(obj("response", "NO DATA FOUND")) : out;
    }

    private Object allVehicles(Map<String, String> q) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Vehicle v : vehiclesOf(q.get("user_id"))) {
            List<Report> rs = inRange(v.id, q.get("start_dt"), q.get("end_dt"));
            double max = 0, sum = 0;
            int moving = 0;
            long run = 0, idle = 0, stop = 0;
            for (int i = 0; i < rs.size(); i++) {
                Report r = rs.get(i);
                max = Math.max(max, r.speed);
                if (r.moving()) { sum += r.speed; moving++; }
                if (i + 1 < rs.size()) {
                    long d = rs.get(i + 1).time - r.time;
                    if (r.moving()) run += d; else if (r.on()) idle += d; else stop += d;
                }
            }
            out.add(obj("Assetid", v.id, "Vehicle", v.name, "SubtotalKm", km(km(rs, 0, rs.size() - 1)),
                    "Maxspeed", km(max), "Minspeed", km(moving == 0 ? 0 : sum / moving),
                    "Runningtime", dur(run), "Idletime", dur(idle), "Stoptime", dur(stop), "response", "OK"));
        }
        return out.isEmpty() ? List.of(obj("response", "NO DATA FOUND")) : out;
    }

    private Object stops(Map<String, String> q) {
        List<Report> rs = owns(q.get("user_id"), q.get("asset_type"))
                ? inRange(q.get("asset_type"), q.get("start_dt"), q.get("end_dt")) : List.of();
        List<Map<String, String>> out = new ArrayList<>();
        int departed = 0;
        for (int i = 0; i < rs.size(); i++) {
            if (rs.get(i).moving()) continue;
            int j = i;
            while (j + 1 < rs.size() && !rs.get(j + 1).moving()) j++;
            int end = j + 1 < rs.size() ? j + 1 : j;
            Report a = rs.get(i), d = rs.get(end);
            out.add(obj("start_date", fmt("yyyy-MM-dd", a.time), "start_time", fmt("HH:mm:ss", a.time),
                    "end_date", fmt("yyyy-MM-dd", d.time), "end_time", fmt("HH:mm:ss", d.time),
                    "StopAdder", a.address, "Stopage", dur(d.time - a.time),
                    "TotalKm", km(km(rs, departed, i)), "response", "OK"));
            departed = end;
            i = j;
        }
        return out.isEmpty() ? List.of(obj("response", "NO DATA FOUND")) : out;
    }

    private Object playback(Map<String, String> q) {
        List<Report> rs = inRange(q.get("asset_type"), q.get("start_dt"), q.get("end_dt"));
        int n;
        try { n = Math.max(1, Integer.parseInt(q.get("mode").trim())); } catch (RuntimeException e) { n = 1; }
        List<Map<String, String>> out = new ArrayList<>();
        for (int i = 0; i < rs.size(); i++) {
            if (i % n != 0 && i != rs.size() - 1) continue;
            Report r = rs.get(i);
            out.add(obj("Lat", String.valueOf(r.lat), "Lang", String.valueOf(r.lng),
                    "Rdate", fmt("yyyy-MM-dd HH:mm:ss", r.time), "P_speed", Math.round(r.speed) + " Km/hr",
                    "response", "OK"));
        }
        return out.isEmpty() ? List.of(obj("response", "NO DATA FOUND")) : out;
    }

    private Object changePassword(Map<String, String> q) {
        String uid = q.get("uid"), nps = q.get("nps");
        String current = uid == null ? null : passwords.get(uid);
        if (current != null && current.equals(q.get("ps")) && nps != null && !nps.isEmpty()) {
            passwords.put(uid, nps);
            return List.of(obj("response", "Password Changed"));
        }
        return List.of(obj("response", "Wrong Password"));
    }

    // ---------- helpers ----------

    private List<Vehicle> vehiclesOf(String userId) {
        List<Vehicle> vs = new ArrayList<>();
        for (Vehicle v : vehicles) if (v.userId.equals(userId)) vs.add(v);
        return vs;
    }

    private boolean owns(String userId, String asset) {
        for (Vehicle v : vehiclesOf(userId)) if (v.id.equals(asset)) return true;
        return false;
    }

    private List<Report> inRange(String asset, String from, String to) {
        Long f = parse(from), t = parse(to);
        List<Report> out = new ArrayList<>();
        if (f == null || t == null) return out;
        for (Report r : reports.getOrDefault(asset, List.of())) if (r.time >= f && r.time <= t) out.add(r);
        return out;
    }

    /** Lenient date-time: digits groups y,M,d[,H,m,s]; missing parts are 0. */
    private static Long parse(String s) {
        if (s == null) return null;
        String[] p = s.trim().split("\\D+");
        int[] v = new int[6];
        int k = 0;
        for (String x : p) if (!x.isEmpty() && k < 6) v[k++] = Integer.parseInt(x);
        if (k < 3) return null;
        try {
            return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5])
                    .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String fmt(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    private static String dur(long millis) {
        long s = millis / 1000;
        return (s / 3600) + ":" + (s % 3600 / 60) + ":" + (s % 60) + " hrs";
    }

    private static String km(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Kilometres along reports from index i to index j. */
    private static double km(List<Report> rs, int i, int j) {
        double sum = 0;
        for (int k = i + 1; k <= j; k++) sum += haversine(rs.get(k - 1), rs.get(k));
        return sum;
    }

    private static double haversine(Report a, Report b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private static int bearing(Report a, Report b) {
        double f1 = Math.toRadians(a.lat), f2 = Math.toRadians(b.lat), dl = Math.toRadians(b.lng - a.lng);
        double y = Math.sin(dl) * Math.cos(f2);
        double x = Math.cos(f1) * Math.sin(f2) - Math.sin(f1) * Math.cos(f2) * Math.cos(dl);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
    }

    private static Map<String, String> obj(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }
}
