/*
 * Server stand-in (the app's backend, which can't be had): the data it keeps, in memory. Accounts
 * and tokens; the content the backend's staff keep (version, adverts, notices, FAQ, prices), read
 * from content.json beside this file; tables of records the app publishes (car and goods sources,
 * lines, agreements, ...), each record a map of the app's field names. What staff do (approve a
 * registration, credit money, publish a version) is a plain method here: no URL of the app does it.
 * Every method is synchronized on the one Store, and the server runs each endpoint under that lock.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class Store {
    // Names of the shared tables, so that the areas that write and read a record agree.
    public static final String CAR_SOURCES = "car_source";
    public static final String GOODS_SOURCES = "goods_source";
    public static final String GARAGES = "garage";
    public static final String LINES = "special";
    public static final String SUPPORTS = "support";
    public static final String AGREEMENTS = "agreement";
    public static final String COMMENTS = "comment";
    public static final String COLLECTIONS = "collection";
    public static final String FOLLOWS = "follow";
    public static final String ADS = "advert";
    public static final String TENDERS = "tender";
    public static final String BILLS = "bill";

    private static final Store INSTANCE = new Store();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, User> usersById = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final List<Map<String, String>> feedbacks = new ArrayList<>();
    private JsonObject content;
    private int nextUserId;

    private Store() {
        reset();
    }

    public static Store get() {
        return INSTANCE;
    }

    /** Forgets every account, token, record and feedback, and reads content.json again. */
    public synchronized void reset() {
        usersByPhone.clear();
        usersById.clear();
        usersByToken.clear();
        tables.clear();
        feedbacks.clear();
        nextUserId = 10001;
        content = readContent();
    }

    // ---- where the data files are

    /**
     * The folder of content.json and files/: the system property supeitong.server_dir, else
     * stubs/server under the working directory (Maven's project root).
     */
    public static File dataDir() {
        String dir = System.getProperty("supeitong.server_dir");
        if (dir != null) {
            return new File(dir);
        }
        return new File("stubs/server");
    }

    private static JsonObject readContent() {
        File file = new File(dataDir(), "content.json");
        try {
            if (file.isFile()) {
                return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            }
            InputStream in = Store.class.getResourceAsStream("content.json");
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        throw new IllegalStateException("no content.json in " + file.getAbsolutePath());
    }

    // ---- accounts

    /** A new account (no role, no money, no VIP), or null when the phone is taken. */
    public synchronized User register(String phone, String pwd) {
        if (usersByPhone.containsKey(phone)) {
            return null;
        }
        User u = new User(String.valueOf(nextUserId++), phone, pwd, now());
        usersByPhone.put(phone, u);
        usersById.put(u.user_id, u);
        return u;
    }

    public synchronized User userByPhone(String phone) {
        return phone == null ? null : usersByPhone.get(phone);
    }

    public synchronized User userById(String id) {
        return id == null ? null : usersById.get(id);
    }

    /** The user of a valid token, or null (the endpoint then answers 40001). */
    public synchronized User userByToken(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(usersByPhone.values());
    }

    /**
     * The user's token: the one issued at an earlier login while it is valid, else a new one.
     * It stays valid until staff expire it (expireToken) or the password is reset.
     */
    public synchronized String tokenFor(User u) {
        if (u.token == null) {
            u.token = UUID.randomUUID().toString().replace("-", "");
            usersByToken.put(u.token, u);
        }
        return u.token;
    }

    /** Takes money from the balance if it is enough; false (nothing taken) otherwise. */
    public synchronized boolean debitMoney(User u, long yuan) {
        if (yuan < 0 || u.user_money < yuan) {
            return false;
        }
        u.user_money -= yuan;
        return true;
    }

    /** Takes 速币 if there are enough; false (nothing taken) otherwise. */
    public synchronized boolean debitSubi(User u, long amount) {
        if (amount < 0 || u.subi < amount) {
            return false;
        }
        u.subi -= amount;
        return true;
    }

    // ---- what staff do (no URL of the app)

    /** Staff approve a role registration: the user becomes certified (is_perfect 3). */
    public synchronized void approve(String phone) {
        need(phone).user_flag = 3;
    }

    /** Staff refuse a role registration (is_perfect 4): the app asks the user to register again. */
    public synchronized void refuse(String phone) {
        need(phone).user_flag = 4;
    }

    /** Staff refuse with a reason, which the app shows when the user edits the registration. */
    public synchronized void refuse(String phone, String reason) {
        refuse(phone);
        need(phone).profile.put("message", reason);
    }

    /** Staff check a logistics company's line (LINES, is_user 1) and publish it (is_user 2): SPECIAL_SELECT_URL finds it. */
    public synchronized void approveLine(String phone) {
        User u = need(phone);
        for (Map<String, String> r : table(LINES).find(l -> u.user_id.equals(l.get("user_id")))) {
            table(LINES).update(r.get("id"), java.util.Collections.singletonMap("is_user", "2"));
        }
    }

    /** Staff credit an account's balance (e.g. a bank transfer they received). */
    public synchronized void credit(String phone, long yuan) {
        need(phone).user_money += yuan;
    }

    /** Staff credit 速币. */
    public synchronized void creditSubi(String phone, long amount) {
        need(phone).subi += amount;
    }

    /** The token the app holds for this user stops working (the next call answers 40001). */
    public synchronized void expireToken(String phone) {
        dropToken(need(phone));
    }

    public synchronized void dropToken(User u) {
        if (u.token != null) {
            usersByToken.remove(u.token);
            u.token = null;
        }
    }

    /**
     * Staff publish a version (VERSION_URL): an app with an older versionName is offered it with
     * this message. isRenew is answered as is_renew (the app makes its dialog cancelable for 2).
     */
    public synchronized void setVersion(String versionName, int versionCode, String message, int isRenew) {
        JsonObject v = content.getAsJsonObject("version");
        v.addProperty("versionName", versionName);
        v.addProperty("versionCode", versionCode);
        v.addProperty("message", message);
        v.addProperty("is_renew", isRenew);
    }

    /** Staff put the service into maintenance (VERSION_URL answers 70001 with the message) or out of it. */
    public synchronized void setMaintenance(boolean on, String message) {
        JsonObject v = content.getAsJsonObject("version");
        v.addProperty("maintenance", on);
        if (message != null) {
            v.addProperty("maintenance_msg", message);
        }
    }

    /** Staff publish a notice (NOTICE_LIST_URL), newest first. */
    public synchronized void addNotice(String title, String text) {
        JsonArray notices = content.getAsJsonArray("notices");
        int id = 1;
        for (JsonElement e : notices) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
        }
        JsonObject n = new JsonObject();
        n.addProperty("id", String.valueOf(id));
        n.addProperty("title", title);
        n.addProperty("content", text);
        n.addProperty("create_time", now());
        notices.add(n);
    }

    /** What users sent through FEEDBACK_URL, oldest first. */
    public synchronized List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    synchronized void addFeedback(Map<String, String> f) {
        feedbacks.add(new LinkedHashMap<>(f));
    }

    private User need(String phone) {
        User u = usersByPhone.get(phone);
        if (u == null) {
            throw new IllegalArgumentException("no user " + phone);
        }
        return u;
    }

    // ---- content kept by staff

    /** The whole content (the live copy; change it only through Store methods or under the lock). */
    public synchronized JsonObject content() {
        return content;
    }

    public synchronized String contentString(String key, String def) {
        JsonElement e = content.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    public synchronized long contentLong(String key, long def) {
        JsonElement e = content.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsLong();
    }

    // ---- records the app publishes

    /** The table of that name (created empty on first use). */
    public synchronized Table table(String name) {
        Table t = tables.get(name);
        if (t == null) {
            t = new Table();
            tables.put(name, t);
        }
        return t;
    }

    /** Now as the backend writes times: "yyyy-MM-dd HH:mm:ss". */
    public static String now() {
        return time(LocalDateTime.now());
    }

    /** A time as the backend writes it: "yyyy-MM-dd HH:mm:ss". */
    public static String time(LocalDateTime t) {
        return t.format(TIME);
    }

    /** A time the backend wrote (Store.now(), time(...)). */
    public static LocalDateTime parseTime(String t) {
        return LocalDateTime.parse(t, TIME);
    }

    public static String today() {
        return LocalDate.now().toString();
    }

    /**
     * Records of one kind, each a map of the app's field names to String values, with an "id"
     * assigned on insert (1, 2, ...). all() and find() return copies in insertion order.
     */
    public static final class Table {
        private final Map<String, Map<String, String>> rows = new LinkedHashMap<>();
        private int nextId = 1;

        /** Stores a copy of the row with a new "id" and returns the id. */
        public synchronized String insert(Map<String, String> row) {
            String id = String.valueOf(nextId++);
            Map<String, String> copy = new LinkedHashMap<>(row);
            copy.put("id", id);
            rows.put(id, copy);
            return id;
        }

        /** A copy of the row, or null. */
        public synchronized Map<String, String> get(String id) {
            Map<String, String> r = id == null ? null : rows.get(id);
            return r == null ? null : new LinkedHashMap<>(r);
        }

        /** Puts the changes into the row; false when there is no such row. */
        public synchronized boolean update(String id, Map<String, String> changes) {
            Map<String, String> r = id == null ? null : rows.get(id);
            if (r == null) {
                return false;
            }
            r.putAll(changes);
            r.put("id", id);
            return true;
        }

        public synchronized boolean remove(String id) {
            return id != null && rows.remove(id) != null;
        }

        public synchronized List<Map<String, String>> all() {
            return find(r -> true);
        }

        public synchronized List<Map<String, String>> find(Predicate<Map<String, String>> which) {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> r : rows.values()) {
                if (which.test(r)) {
                    out.add(new LinkedHashMap<>(r));
                }
            }
            return out;
        }

        public synchronized int size() {
            return rows.size();
        }
    }
}
