// Stands in for the app's API server, which can't be had here: a small HTTP server on loopback that
// answers every path the app posts to (the path constants in com.sytaro.utils.Constants) from the
// state it keeps in memory, seeded from stubs/server/seed.json. GET serves photos, /terms, /privacy.
// Alone: java -cp <android-all jar> stubs/server/java/server/ApiServer.java PORT stubs/server/seed.json
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer implements HttpHandler {
    static final long DAY = 86400000L;
    static final List<String> CREDITS = Arrays.asList("income", "click", "impression", "download_app",
            "offer_download_app", "video", "referral");
    static final List<String> DEBITS = Arrays.asList("recharge", "bank_withdrawal", "wallet_withdrawal");
    static final String[] EARNED = {"income", "click", "impression", "download_app", "referral", "offer_download_app", "video"};
    static final String PAGE = "<html><body><h2>%s</h2><p>%s</p></body></html>";

    private HttpServer http;
    private JSONObject config, ads, rates;
    private JSONArray notices, wallets;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final List<JSONObject> ledger = new ArrayList<>(), photos = new ArrayList<>(),
            queries = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> served = new HashMap<>();

    public static void main(String[] args) throws Exception {
        ApiServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("API stand-in at " + s.url());
    }

    /** Port 0 takes a free port. */
    public static ApiServer start(int port, File seed) throws IOException {
        ApiServer s = new ApiServer();
        try {
            s.load(seed);
        } catch (JSONException e) {
            throw new IOException("bad seed " + seed, e);
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s);
        s.http.start();
        return s;
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** How many requests (GET or POST) to this path have been answered. */
    public synchronized int served(String path) {
        Integer n = served.get(path);
        return n == null ? 0 : n;
    }

    public synchronized double balance(String uid) {
        double b = 0;
        for (JSONObject e : ledger) {
            if (e.optString("user").equals(uid)) {
                String k = e.optString("kind");
                b += CREDITS.contains(k) ? e.optDouble("amount") : DEBITS.contains(k) ? -e.optDouble("amount") : 0;
            }
        }
        return b;
    }

    private void load(File seed) throws IOException, JSONException {
        JSONObject s = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        config = s.getJSONObject("config");
        ads = s.getJSONObject("ads");
        rates = s.getJSONObject("rates");
        notices = s.getJSONArray("notices");
        wallets = s.getJSONArray("wallets");
        long now = System.currentTimeMillis();
        JSONArray a = s.getJSONArray("users");
        for (int i = 0; i < a.length(); i++) {
            JSONObject u = a.getJSONObject(i);
            u.put("join", now - u.optLong("days_ago") * DAY).put("mob_imei", "");
            users.put(u.getString("unique_id"), u);
        }
        a = s.getJSONArray("ledger");
        for (int i = 0; i < a.length(); i++) {
            ledger.add(a.getJSONObject(i).put("date", now - a.getJSONObject(i).optLong("days_ago") * DAY));
        }
        a = s.getJSONArray("photos");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = a.getJSONObject(i);
            String f = p.getString("file");
            if (p.has("user")) {
                p.put("user_name", users.get(p.getString("user")).getString("user_name"));
            }
            addPhoto(p, Files.readAllBytes(new File(seed.getParentFile(), f).toPath()), f.substring(f.lastIndexOf('.') + 1));
        }
        a = s.getJSONArray("messages");
        for (int i = 0; i < a.length(); i++) {
            messages.add(a.getJSONObject(i));
        }
        a = s.getJSONArray("queries");
        for (int i = 0; i < a.length(); i++) {
            queries.add(a.getJSONObject(i));
        }
    }

    private void addPhoto(JSONObject p, byte[] data, String ext) throws JSONException {
        int id = photos.size() + 1;
        String url = "images/" + id + "." + ext;
        files.put(url, data);
        photos.add(p.put("id", id).put("image_url", url).put("download_count", p.optInt("download_count"))
                .put("status", p.optString("status", "Approved")).put("votes", p.optJSONObject("votes") == null ? new JSONObject() : p.getJSONObject("votes")));
    }

    @Override
    public void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath().substring(1);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        synchronized (this) {
            if ("GET".equals(x.getRequestMethod())) {
                body = files.get(path);
                type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
                if (path.equals("terms") || path.equals("privacy")) {
                    boolean terms = path.equals("terms");
                    body = String.format(PAGE, terms ? "Terms and Conditions" : "Privacy Policy", terms
                            ? "Earnings are credited for genuine ad views, clicks, videos and installs only. Fake clicks earn nothing. Redeem requests are checked before payment."
                            : "We keep your name, mobile number and device id to run your account and pay your earnings. We share them with no one.")
                            .getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
                if (body == null) {
                    body = "Not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                    code = 404;
                }
            } else {
                String r;
                try {
                    JSONObject o = answer(path, form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    if (!o.has("flag")) {
                        o.put("flag", "true");
                    }
                    if (!o.has("message")) {
                        o.put("message", "Success");
                    }
                    r = o.toString();
                } catch (IllegalArgumentException | JSONException e) {
                    r = "{\"flag\":\"false\",\"message\":" + JSONObject.quote(e.getMessage()) + "}";
                }
                body = r.getBytes(StandardCharsets.UTF_8);
            }
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
        synchronized (this) {
            served.put(path, served(path) + 1);
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new HashMap<>();
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static String field(Map<String, String> p, String k) {
        String v = p.get(k);
        if (v == null || v.trim().isEmpty()) {
            throw new IllegalArgumentException("Missing field: " + k);
        }
        return v.trim();
    }

    private static double num(Map<String, String> p, String k) {
        try {
            double d = Double.parseDouble(field(p, k));
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                return d;
            }
        } catch (NumberFormatException e) {
            // falls through to the message below
        }
        throw new IllegalArgumentException("Bad number: " + k);
    }

    private static int whole(Map<String, String> p, String k) {
        double d = num(p, k);
        if (d != Math.rint(d) || d < 1) {
            throw new IllegalArgumentException("Bad number: " + k);
        }
        return (int) d;
    }

    private JSONObject user(String id) {
        JSONObject u = users.get(id);
        if (u == null) {
            throw new IllegalArgumentException("Unknown user");
        }
        return u;
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private List<JSONObject> entries(String uid, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject e : ledger) {
            if (e.optString("user").equals(uid) && e.optString("kind").equals(kind)) {
                l.add(e);
            }
        }
        return l;
    }

    private JSONObject totals(String uid, boolean today, String... kinds) throws JSONException {
        JSONObject t = new JSONObject();
        for (String k : kinds) {
            double s = 0;
            for (JSONObject e : entries(uid, k)) {
                s += today && !day(e.getLong("date")).equals(LocalDate.now()) ? 0 : e.getDouble("amount");
            }
            t.put(k, money(s));
        }
        return t;
    }

    private int todayCount(String uid, String kind) throws JSONException {
        int n = 0;
        for (JSONObject e : entries(uid, kind)) {
            n += day(e.getLong("date")).equals(LocalDate.now()) ? 1 : 0;
        }
        return n;
    }

    private JSONObject entry(String uid, String kind, double amount) throws JSONException {
        JSONObject e = new JSONObject().put("user", uid).put("kind", kind).put("amount", amount).put("date", System.currentTimeMillis());
        ledger.add(e);
        return e;
    }

    private JSONObject withAds(JSONObject r) throws JSONException {
        for (Iterator<String> i = ads.keys(); i.hasNext(); ) {
            String k = i.next();
            r.put(k, ads.get(k));
        }
        return r;
    }

    private JSONObject credit(String uid, String kind, Map<String, String> extra) throws JSONException {
        JSONObject e = entry(uid, kind, rates.getDouble(kind));
        for (Map.Entry<String, String> x : extra.entrySet()) {
            e.put(x.getKey(), x.getValue());
        }
        return withAds(new JSONObject().put("message", "Rs " + money(e.getDouble("amount")) + " credited")
                .put("balance", money(balance(uid))));
    }

    private JSONObject debit(String uid, String kind, double amount) throws JSONException {
        if (amount <= 0 || amount > balance(uid) + 1e-9) {
            throw new IllegalArgumentException(amount <= 0 ? "Enter a valid amount" : "Insufficient balance");
        }
        return entry(uid, kind, amount).put("status", "Pending");
    }

    private int downline(String uid) {
        int n = 0;
        for (JSONObject u : users.values()) {
            n += u.optString("sponsor").equals(uid) ? 1 + downline(u.optString("unique_id")) : 0;
        }
        return n;
    }

    private JSONObject network(String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject u : users.values()) {
            if (u.optString("sponsor").equals(uid)) {
                String id = u.getString("unique_id");
                a.put(new JSONObject().put("unique_id", id).put("user_name", u.getString("user_name"))
                        .put("mobile_no", u.getString("mobile_no")).put("user_count", downline(id)));
            }
        }
        return list(a);
    }

    private static JSONObject list(JSONArray a) throws JSONException {
        return new JSONObject().put("data", a).put("message", a.length() == 0 ? "No data found" : "Success");
    }

    private JSONObject photo(JSONObject p, String uid) throws JSONException {
        JSONObject v = p.getJSONObject("votes");
        int like = 0, unlike = 0;
        for (Iterator<String> i = v.keys(); i.hasNext(); ) {
            int n = v.getInt(i.next());
            like += n == 1 ? 1 : 0;
            unlike += n == 2 ? 1 : 0;
        }
        return new JSONObject().put("id", p.getInt("id")).put("image_url", p.getString("image_url"))
                .put("user_name", p.getString("user_name")).put("likes_count", like).put("unlikes_count", unlike)
                .put("download_count", p.getInt("download_count")).put("likes", v.optInt(uid)).put("status", p.getString("status"));
    }

    private JSONObject ownPhotos(String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject p : photos) {
            if (p.optString("user").equals(uid)) {
                a.put(photo(p, uid));
            }
        }
        return list(a);
    }

    private JSONArray rows(String uid, String kind, String... fields) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject e : entries(uid, kind)) {
            JSONObject o = new JSONObject();
            for (String k : fields) {
                o.put(k, k.equals("amount") ? money(e.getDouble("amount"))
                        : k.equals("transaction_amount") ? money(e.getString("status").equals("Pending") ? 0 : e.getDouble("amount"))
                        : k.equals("date") ? String.valueOf(e.getLong("date")) : k.equals("wdate") ? "/Date(" + e.getLong("date") + ")/" : e.optString(k));
            }
            if (o.has("wdate")) {
                o.put("date", o.remove("wdate"));
            }
            a.put(o);
        }
        return a;
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        String uid = p.get("user_unique_id");
        switch (path) {
            case "Registration/get_detail":
                return new JSONObject(config.toString());
            case "Registration/Skip_registration": {
                String imei = p.getOrDefault("mob_imei", "");
                JSONObject u = null;
                for (JSONObject v : users.values()) {
                    u = v.optBoolean("skip") && v.getString("mob_imei").equals(imei) ? v : u;
                }
                if (u == null) {
                    u = new JSONObject().put("unique_id", "S" + (users.size() + 1)).put("user_name", "Guest").put("mobile_no", "")
                            .put("sponsor", "").put("skip", true).put("join", System.currentTimeMillis()).put("mob_imei", imei);
                    users.put(u.getString("unique_id"), u);
                }
                u.put("gcm_id", p.getOrDefault("gcm_id", ""));
                return new JSONObject().put("data", new JSONObject().put("unique_id", u.getString("unique_id")));
            }
            case "Registration/check_login": {
                String mobile = field(p, "mobile_no"), pass = field(p, "user_password");
                for (JSONObject u : users.values()) {
                    if (!u.optBoolean("skip") && u.getString("mobile_no").equals(mobile) && u.getString("password").equals(pass)) {
                        u.put("gcm_id", p.getOrDefault("gcm_id", "")).put("mob_imei", p.getOrDefault("mob_imei", ""));
                        String id = u.getString("unique_id");
                        return new JSONObject().put("message", "Login successful").put("data", new JSONObject().put("unique_id", id)
                                .put("user_name", u.getString("user_name")).put("mobile_no", mobile)
                                .put("mob_imei", u.getString("mob_imei")).put("main_balance", money(balance(id))));
                    }
                }
                throw new IllegalArgumentException("Invalid mobile number or password");
            }
            case "News/select":
                return list(notices);
        }
        JSONObject u = user(path.equals("Registration/check_advance_network") ? p.get("unique_id") : uid);
        String id = u.getString("unique_id");
        switch (path) {
            case "Registration/get_main_balance":
                return withAds(new JSONObject().put("main_balance", money(balance(id))));
            case "Registration/Today_Task":
                return new JSONObject().put("diff_days", (System.currentTimeMillis() - u.getLong("join")) / DAY)
                        .put("click", todayCount(id, "click")).put("impression", todayCount(id, "impression"))
                        .put("download", todayCount(id, "download_app")).put("offer_download", todayCount(id, "offer_download_app"))
                        .put("video", todayCount(id, "video")).put("join_date", String.valueOf(u.getLong("join")));
            case "Registration/check_network":
            case "Registration/check_advance_network":
                return network(id);
            case "Credit/Earned_Histry":
                return withAds(new JSONObject().put("data", totals(id, false, EARNED)));
            case "Credit/BalanceSheetReport": {
                JSONObject d = totals(id, false, EARNED), w = totals(id, false, "bank_withdrawal", "wallet_withdrawal");
                return withAds(new JSONObject().put("data", d.put("bank_withdrawal", w.get("bank_withdrawal")).put("wallet_withdrawal", w.get("wallet_withdrawal"))));
            }
            case "Credit/Redeem_Report":
                return withAds(new JSONObject().put("data", totals(id, false, "recharge", "bank_withdrawal", "wallet_withdrawal")));
            case "Credit/Today_Earned_Report":
                return new JSONObject().put("data", totals(id, true, EARNED));
            case "Credit/advertise_view":
                return credit(id, "click", new HashMap<String, String>());
            case "Impression/impression_view":
                return credit(id, "impression", new HashMap<String, String>());
            case "ExtraEarn/Video_view": {
                Map<String, String> x = new HashMap<>();
                x.put("compony_name", field(p, "compony_name"));
                x.put("key", p.getOrDefault("key", ""));
                return credit(id, "video", x);
            }
            case "Credit/advertise_fack_view":
                entry(id, "fake_click", 0);
                return withAds(new JSONObject().put("message", "Click not credited").put("balance", money(balance(id))));
            case "Application/AdsDownloadApplication":
            case "ExtraEarn/Offer_Application_Download": {
                boolean offer = path.startsWith("Extra");
                String kind = offer ? "offer_download_app" : "download_app", pkg = field(p, "package_name");
                Map<String, String> x = new HashMap<>();
                x.put("package_name", pkg);
                x.put("app_name", field(p, "app_name"));
                x.put("ads_type", offer ? "offerwall" : field(p, "ads_type"));
                for (JSONObject e : entries(id, kind)) {
                    if (e.optString("package_name").equals(pkg)) {
                        return withAds(new JSONObject().put("flag", "false").put("message", "Already credited for this app")
                                .put("balance", money(balance(id))));
                    }
                }
                return credit(id, kind, x);
            }
            case "Application/AppDownloadListAndroid": {
                JSONArray a = rows(id, "download_app", "app_name", "ads_type", "date", "amount");
                JSONArray b = rows(id, "offer_download_app", "app_name", "ads_type", "date", "amount");
                for (int i = 0; i < b.length(); i++) {
                    a.put(b.get(i));
                }
                return list(a);
            }
            case "Bank/withdrawal": {
                String bank = field(p, "bank"), account = field(p, "account"), ifsc = field(p, "ifsc_code");
                double amount = num(p, "amount");
                String pw = p.getOrDefault("user_password", "");
                if (!pw.isEmpty() && !pw.equals(u.optString("password"))) {
                    throw new IllegalArgumentException("Wrong password");
                }
                debit(id, "bank_withdrawal", amount).put("bank", bank).put("account", account).put("ifsc_code", ifsc);
                return new JSONObject().put("message", "Withdrawal request sent").put("balance", money(balance(id)));
            }
            case "Bank/withdrawal_History":
                return list(rows(id, "bank_withdrawal", "bank", "account", "ifsc_code", "wdate", "amount", "status", "transaction_amount"));
            case "Wallet/Wallet_Name_List": {
                JSONArray a = new JSONArray();
                for (int i = 0; i < wallets.length(); i++) {
                    a.put(new JSONObject().put("name", wallets.getString(i)));
                }
                return list(a);
            }
            case "Wallet/wallet_request": {
                String mobile = field(p, "mobile_no"), wallet = field(p, "wallet_name");
                if (!wallets.toString().contains(JSONObject.quote(wallet))) {
                    throw new IllegalArgumentException("Unknown wallet");
                }
                debit(id, "wallet_withdrawal", num(p, "amount")).put("wallet_name", wallet).put("transaction_mobile", mobile);
                return new JSONObject().put("message", "Wallet request sent").put("balance", money(balance(id)));
            }
            case "Wallet/Pending_History_Wallet":
                return list(rows(id, "wallet_withdrawal", "wallet_name", "transaction_mobile", "amount", "wdate", "status"));
            case "Debit/Recharge": {
                String mobile = field(p, "mobile_number"), op = field(p, "operator_name"), rechargeType = field(p, "recharge_type");
                debit(id, "recharge", num(p, "amount")).put("status", "Success").put("remarks", "Success")
                        .put("mobile_no", mobile).put("operator_name", op).put("recharge_type", rechargeType);
                return new JSONObject().put("message", "Recharge successful").put("balance", money(balance(id)));
            }
            case "Debit/History":
                return list(rows(id, "recharge", "date", "amount", "mobile_no", "operator_name", "remarks"));
            case "Images/Images_List": {
                String type = field(p, "type");
                int page = whole(p, "page"), limit = whole(p, "limit");
                if (!type.equals("admin") && !type.equals("user")) {
                    throw new IllegalArgumentException("Unknown type");
                }
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject ph : photos) {
                    if (ph.getString("kind").equals(type) && ph.getString("status").equals("Approved")) {
                        l.add(ph);
                    }
                }
                JSONArray a = new JSONArray();
                for (int i = (page - 1) * limit; i < Math.min(l.size(), page * limit); i++) {
                    a.put(photo(l.get(i), id));
                }
                return list(a);
            }
            case "Images/Update_Likes": {
                String status = field(p, "status");
                JSONObject ph = null;
                for (JSONObject x : photos) {
                    ph = x.getString("id").equals(field(p, "image_id")) ? x : ph;
                }
                if (ph == null || !status.matches("[123]")) {
                    throw new IllegalArgumentException(ph == null ? "Unknown image" : "Bad status");
                }
                if (status.equals("3")) {
                    ph.put("download_count", ph.getInt("download_count") + 1);
                } else {
                    ph.getJSONObject("votes").put(id, Integer.parseInt(status));
                }
                JSONObject r = photo(ph, id);
                return new JSONObject().put("likes_count", r.get("likes_count")).put("unlikes_count", r.get("unlikes_count"))
                        .put("download_count", r.get("download_count"));
            }
            case "Images/UploadedImageAndroid":
                return ownPhotos(id);
            case "Images/Upload_Image": {
                String dataUri = field(p, "imagedata");
                int marker = dataUri.indexOf(";base64,");
                String ext = marker > 11 ? dataUri.substring(11, marker) : "";
                byte[] img = dataUri.startsWith("data:image/") && ext.matches("[a-z]{2,5}") ? Base64.getMimeDecoder().decode(dataUri.substring(marker + 8)) : new byte[0];
                if (img.length == 0) {
                    throw new IllegalArgumentException("Bad image data");
                }
                addPhoto(new JSONObject().put("kind", "user").put("user", id).put("user_name", u.getString("user_name")).put("status", "Pending"),
                        img, ext.equals("jpeg") ? "jpg" : ext);
                return ownPhotos(id).put("message", "Photo uploaded, waiting for approval");
            }
            case "Help_Support/add":
                queries.add(new JSONObject().put("user", id).put("help_Q", field(p, "description")).put("help_A", ""));
                return new JSONObject().put("message", "Your query has been sent");
            case "Help_Support/report": {
                JSONArray a = new JSONArray();
                for (JSONObject q : queries) {
                    if (q.getString("user").equals(id)) {
                        a.put(new JSONObject().put("help_Q", q.getString("help_Q"))
                                .put("help_A", q.getString("help_A")));
                    }
                }
                return list(a);
            }
            case "News/selectPersonalMsg": {
                JSONArray a = new JSONArray();
                for (JSONObject m : messages) {
                    if (m.getString("user").equals(id)) {
                        a.put(new JSONObject().put("title", m.getString("title")).put("description", m.getString("description")));
                    }
                }
                return list(a);
            }
            default:
                throw new IllegalArgumentException("Unknown path: " + path);
        }
    }
}
