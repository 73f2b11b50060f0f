/*
 * Server stand-in (the app's backend, which can't be had): finding car and goods sources:
 * CAR_SEEK_URL, GOODS_SEEK_URL, AGREEMENT_SOURCE_CAR_URL, AGREEMENT_SOURCE_GOODS_URL, and the
 * pay-per-view of any source (car, goods, special): SELECT_REDUCE_FOR_SOURCE_URL, REDUCE_FOR_SOURCE_URL.
 *
 * Pay-per-view (source_type "car", "goods" or "special"; source_id is the row's "id" in
 * Store.CAR_SOURCES, Store.GOODS_SOURCES or Store.LINES):
 * - SELECT_REDUCE_FOR_SOURCE_URL {user_id, source_id, source_type} answers
 *   204 no such user; 203 the source is gone or expired ("expire_time" in the past);
 *   200 the user may see it: their own source, one they paid for before, or a source type that is
 *       free to view (cars and goods: 速币 pay for lines and support businesses, see content.json's FAQ);
 *   202 the user is a VIP, who sees lines free;
 *   201 the user must pay view_subi 速币 (content.json) through REDUCE_FOR_SOURCE_URL.
 * - REDUCE_FOR_SOURCE_URL {token, source_id, source_type} answers 40001 (token), 203 (gone),
 *   202 (too few 速币: nothing taken), or 200: paid (a bill is written, MoneyRoutes.bill) or
 *   nothing to pay (own, paid before, VIP, free type). A paid view is kept in VIEWS.
 * Car and goods rows are written by ReleaseRoutes (fields there).
 *
 * Shared with the other areas (each lives here only): the sources' tables and lifetime
 * (sourceTable, expired, expiry, status), the dictionaries of dict.json beside content.json, a
 * copy of the app's (dictValue, cityName, regionName, needName), places (point, km, distance,
 * core, sameCity) and a car or goods source as the lists show it (carItem, goodsItem).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FindRoutes implements Routes {
    /** Paid views: user_id, source_type, source_id, create_time. */
    public static final String VIEWS = "source_view";
    private static JsonObject dict;

    @Override
    public void register(StandInServer server) {
        server.route("money/select_reduce_for_source", this::selectReduce);
        server.route("money/reduce_for_source", this::reduce);
        server.route("car/seek", this::seekCars);
        server.route("goods/seek", this::seekGoods);
        server.route("agreement/source_car", this::sourceCar);
        server.route("agreement/source_goods", this::sourceGoods);
    }

    // ---- pay-per-view

    /** The source row if it exists and has not expired, else null. */
    static Map<String, String> liveSource(String type, String id) {
        Store.Table t = sourceTable(type);
        Map<String, String> row = t == null ? null : t.get(id);
        return row == null || expired(row) ? null : row;
    }

    /** 200 (may see), 202 (VIP) or 201 (must pay) for a live source. */
    static int viewStatus(User u, String type, Map<String, String> row) {
        boolean paid = !Store.get().table(VIEWS).find(v -> u.user_id.equals(v.get("user_id"))
                && type.equals(v.get("source_type")) && row.get("id").equals(v.get("source_id"))).isEmpty();
        if (u.user_id.equals(row.get("user_id")) || paid || "car".equals(type) || "goods".equals(type)) {
            return 200;
        }
        return u.isVip() ? 202 : 201;
    }

    /** FindCarFragment, FindGoodsFragment, FindLineFragment, MyCollectionFragment. */
    Object selectReduce(Request req) {
        if (req.lacks("user_id", "source_id", "source_type")) {
            return Reply.missing();
        }
        User u = req.userById();
        Map<String, String> row = liveSource(req.param("source_type"), req.param("source_id"));
        if (row == null) {
            return Reply.of(203, "该信息已过期");
        }
        switch (viewStatus(u, req.param("source_type"), row)) {
            case 200:
                return Reply.ok("可以查看");
            case 202:
                return Reply.of(202, "VIP会员免费查看");
            default:
                return Reply.of(201, "查看需要" + Store.get().contentLong("view_subi", 0) + "速币");
        }
    }

    /** FindLineFragment.submitLineAction, MyCollectionFragment.removeCollection: token, source_id, source_type. */
    Object reduce(Request req) {
        User u = req.user();
        String type = req.param("source_type", "");
        Map<String, String> row = liveSource(type, req.param("source_id"));
        if (row == null) {
            return Reply.of(203, "该信息已过期");
        }
        if (viewStatus(u, type, row) != 201) {
            return Reply.ok("无需扣除速币");
        }
        long price = Store.get().contentLong("view_subi", 0);
        if (!Store.get().debitSubi(u, price)) {
            return Reply.of(202, "速币余额不足");
        }
        Map<String, String> view = new LinkedHashMap<>();
        view.put("user_id", u.user_id);
        view.put("source_type", type);
        view.put("source_id", row.get("id"));
        view.put("create_time", Store.now());
        Store.get().table(VIEWS).insert(view);
        MoneyRoutes.bill(u, "查看信息", "-" + price + "速币", "2", "2");
        return Reply.ok("速币扣除成功");
    }

    // ---- finding

    /**
     * FindCarFragment: from_xpoint (latitude), from_ypoint, from_city, car_length (SP_CAR_LENGTH
     * key, "0" any), car_cate (text), needs (SP_CAR_NEED key), to_city_id ("all" or an SP_SSQ
     * code, matched by city), car_tons, page, page_rows (10). Nearest first; num is the page's count.
     */
    Object seekCars(Request req) {
        String fromCity = req.param("from_city", "");
        String length = req.param("car_length", "0");
        String cate = req.param("car_cate", "");
        String needs = req.param("needs", "");
        String tons = req.param("car_tons", "0");
        String to = req.param("to_city_id", "all");
        List<Map<String, String>> rows = Store.get().table(Store.CAR_SOURCES).find(r -> !expired(r)
                && core(fromCity).equals(core(r.get("from_city_name")))
                && ("0".equals(length) || sameNumber(length, r.get("car_length")))
                && (cate.isEmpty() || cate.equals(r.get("car_cate")))
                && (needs.isEmpty() || "1000".equals(needs) || needs.equals(r.get("needs")))
                && ("0".equals(tons) || sameNumber(tons, r.get("car_tons")))
                && sameCity(to, r.get("to_city_id")));
        double[] from = point(req.param("from_xpoint"), req.param("from_ypoint"));
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> r : req.page(nearestFirst(rows, from))) {
            page.add(carItem(r, from));
        }
        return Reply.list("获取成功", page);
    }

    /** FindGoodsFragment: from_xpoint, from_ypoint, from_city_name, to_city_id, page, page_rows. */
    Object seekGoods(Request req) {
        String fromCity = req.param("from_city_name", "");
        String to = req.param("to_city_id", "all");
        List<Map<String, String>> rows = Store.get().table(Store.GOODS_SOURCES).find(r -> !expired(r)
                && core(fromCity).equals(core(r.get("from_city_name"))) && sameCity(to, r.get("to_city_id")));
        double[] from = point(req.param("from_xpoint"), req.param("from_ypoint"));
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> r : req.page(nearestFirst(rows, from))) {
            page.add(goodsItem(r, from));
        }
        return Reply.list("获取成功", page);
    }

    /** A car source as the lists show it (SearchCarInfo, MyFocusLineCarOrGoodsInfo), its distance from `from`. */
    static Map<String, String> carItem(Map<String, String> r, double[] from) {
        Map<String, String> d = sourceItem(r, from);
        d.put("car_source_id", r.get("id"));
        d.put("car_tons", r.get("car_tons"));
        d.put("needs", needName(r.get("needs")));
        return d;
    }

    /** A goods source as the lists show it (SearchGoodsInfo, MyFocusLineCarOrGoodsInfo), its distance from `from`. */
    static Map<String, String> goodsItem(Map<String, String> r, double[] from) {
        Map<String, String> d = sourceItem(r, from);
        d.put("goods_id", r.get("id"));
        d.put("goods_name", r.get("goods_name"));
        d.put("type", r.get("type"));
        d.put("tons_cube", r.get("tons_cube"));
        return d;
    }

    private static Map<String, String> sourceItem(Map<String, String> r, double[] from) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("create_time", r.get("create_time"));
        d.put("from_city_name", r.get("from_city_name"));
        d.put("to_city_id", r.get("to_city_id"));
        d.put("to_city_name", r.get("to_city_name"));
        d.put("end_time", r.get("expire_time"));
        d.put("car_length", r.get("car_length"));
        d.put("car_cate", r.get("car_cate"));
        d.put("carriage", r.get("carriage"));
        d.put("user_id", r.get("user_id"));
        d.put("distance", distance(from, point(r.get("from_xpoint"), r.get("from_ypoint"))));
        return d;
    }

    /** CarsProfilesActivity: source_id; 200 with CarProInfo's data, 201 when the source is gone. */
    Object sourceCar(Request req) {
        Map<String, String> r = Store.get().table(Store.CAR_SOURCES).get(req.param("source_id"));
        if (r == null) {
            return Reply.of(201, "该车源不存在");
        }
        Map<String, String> d = profile(r);
        d.put("feel", r.get("feel"));
        d.put("needs", needName(r.get("needs")));
        d.put("remarks", r.get("remarks"));
        d.put("car_num", r.get("car_num"));
        return Reply.ok("获取成功").with("data", d);
    }

    /** GoodsProfilesActivity: source_id; 200 with GoodProInfo's data, 201 when the source is gone. */
    Object sourceGoods(Request req) {
        Map<String, String> r = Store.get().table(Store.GOODS_SOURCES).get(req.param("source_id"));
        if (r == null) {
            return Reply.of(201, "该货源不存在");
        }
        Map<String, String> d = profile(r);
        d.put("needs", dictValue("SP_END_TIME", r.get("end_time")));
        d.put("to_address", r.get("to_address"));
        d.put("goods_name", r.get("goods_name"));
        return Reply.ok("获取成功").with("data", d);
    }

    /**
     * What both profiles show: the publisher (names, phone, photo, is_perfect, the praise of the
     * comments about them in Store.COMMENTS) and the source's route, times, status and carriage.
     */
    private static Map<String, String> profile(Map<String, String> r) {
        String userId = r.get("user_id");
        User u = Store.get().userById(userId);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("user_true_name", u == null ? "" : u.user_true_name);
        d.put("user_name", u == null ? "" : u.user_name);
        d.put("user_phone", u == null ? "" : u.user_phone);
        d.put("user_photo", u == null ? "" : u.user_photo);
        List<Map<String, String>> comments = Store.get().table(Store.COMMENTS).find(c -> userId.equals(c.get("to_user_id")));
        d.put("praise", HomeRoutes.praise(comments, "type"));
        d.put("comments", String.valueOf(comments.size()));
        d.put("bad", String.valueOf(comments.stream().filter(c -> "3".equals(c.get("type"))).count()));
        d.put("is_perfect", u == null ? "1" : String.valueOf(u.flag()));
        d.put("from_city_name", r.get("from_city_name"));
        d.put("to_city_name", r.get("to_city_name"));
        d.put("create_time", r.get("create_time"));
        d.put("end_time", r.get("expire_time"));
        d.put("is_status", status(r));
        d.put("from_address", r.get("from_address"));
        d.put("carriage", r.get("carriage"));
        return d;
    }

    // ---- the sources' tables and lifetime

    /** The table of a source_type ("car", "goods", "special"), or null for an unknown type. */
    static Store.Table sourceTable(String type) {
        if ("car".equals(type)) {
            return Store.get().table(Store.CAR_SOURCES);
        } else if ("goods".equals(type)) {
            return Store.get().table(Store.GOODS_SOURCES);
        } else if ("special".equals(type)) {
            return Store.get().table(Store.LINES);
        }
        return null;
    }

    /** When a source published or edited now expires: source_valid_days (content.json) later. */
    static String expiry() {
        return Store.time(LocalDateTime.now().plusDays(Store.get().contentLong("source_valid_days", 3)));
    }

    /** A source whose "expire_time" has passed. */
    static boolean expired(Map<String, String> row) {
        String end = row.get("expire_time");
        return end != null && !end.isEmpty() && Store.parseTime(end).isBefore(LocalDateTime.now());
    }

    /** is_status as the app shows it: "3" agreement in progress (kept on the row), "2" expired, "1" normal. */
    static String status(Map<String, String> row) {
        return "3".equals(row.get("is_status")) ? "3" : expired(row) ? "2" : "1";
    }

    // ---- dictionaries (dict.json)

    /** SP_CAR_NEED's name of a needs code ("2000" 整车, "3000" 配货). */
    static String needName(String code) {
        return dictValue("SP_CAR_NEED", code);
    }

    /**
     * The name of an SP_SSQ code as lists show it: city and district ("北京市朝阳区",
     * "广东省" is left out), or the city alone; "" for an unknown code.
     */
    public static String cityName(String code) {
        return regionName(code, false);
    }

    /**
     * The name of an SP_SSQ code from its province (withProvince) or city down to the code, each
     * level once ("浙江省杭州市西湖区", "北京市海淀区"); "" for an unknown code.
     */
    static String regionName(String code, boolean withProvince) {
        if (code == null || code.length() != 6 || dictValue("SP_SSQ", code).isEmpty()) {
            return "";
        }
        StringBuilder name = new StringBuilder();
        String last = null;
        for (String part : new String[] {withProvince ? code.substring(0, 2) + "0000" : null, code.substring(0, 4) + "00", code}) {
            String v = dictValue("SP_SSQ", part);
            if (!v.isEmpty() && !v.equals(last)) {
                name.append(v);
                last = v;
            }
        }
        return name.toString();
    }

    static synchronized String dictValue(String dictName, String key) {
        if (dict == null) {
            try {
                dict = JsonParser.parseString(new String(Files.readAllBytes(new File(Store.dataDir(), "dict.json").toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("no dict.json in " + Store.dataDir(), e);
            }
        }
        JsonObject d = dict.getAsJsonObject(dictName);
        return key == null || d == null || !d.has(key) ? "" : d.get(key).getAsString();
    }

    // ---- places

    /** A city's name without its "市", so that "杭州市" and "杭州" match. */
    static String core(String city) {
        String c = city == null ? "" : city.trim();
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    /** "all" (or nothing) matches every code; else two SP_SSQ codes of the same city (first four digits). */
    static boolean sameCity(String wanted, String code) {
        if (wanted == null || "all".equals(wanted) || wanted.isEmpty()) {
            return true;
        }
        return code != null && wanted.length() >= 4 && code.length() >= 4 && wanted.substring(0, 4).equals(code.substring(0, 4));
    }

    private static boolean sameNumber(String a, String b) {
        try {
            return Double.parseDouble(a) == Double.parseDouble(b);
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A point {latitude, longitude}, or null when either can't be read. */
    static double[] point(String lat, String lng) {
        try {
            return new double[] {Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Great-circle kilometres between two points, or Double.MAX_VALUE (sorts last) when either is unknown. */
    static double km(double[] a, double[] b) {
        if (a == null || b == null) {
            return Double.MAX_VALUE;
        }
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[1] - a[1]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The distance as every list shows it ("12.3km"), or "" when a point is unknown. */
    static String distance(double[] a, double[] b) {
        double km = km(a, b);
        return km == Double.MAX_VALUE ? "" : String.format("%.1fkm", km);
    }

    /** Sources nearest to `from` first; among equals, the newest first. */
    private static List<Map<String, String>> nearestFirst(List<Map<String, String>> rows, double[] from) {
        rows.sort(Comparator.<Map<String, String>>comparingDouble(r -> km(from, point(r.get("from_xpoint"), r.get("from_ypoint"))))
                .thenComparing(r -> -Integer.parseInt(r.get("id"))));
        return rows;
    }
}
