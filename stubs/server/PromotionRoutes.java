/*
 * Server stand-in (the app's backend, which can't be had): ads, fans, extend,
 * collection list, followed routes: ADVERT_LIST_URL, ADVERT_INFO_URL, SPECIAL_ADS_URL,
 * MY_FANS_URL, FANS_INFO_URL, MY_DISTRIBUTION_URL, IS_EXTEND_URL, EXTEND_URL,
 * USER_COLLECTION_LIST_URL, FOLLOW_LIST_URL, REGISTER_FOLLOW_URL, DELETE_FOLLOW_URL,
 * CANCEL_FOLLOW_URL, REST_FOLLOW_URL, FOLLOW_CAR_LIST_URL, FOLLOW_GOODS_LIST_URL.
 *
 * - Ad slots are content the staff keep (content.json "ad_slots": id, type "1" home page or "2"
 *   line adverts, name, images, all_num, count_where, count_time, count_money); last_num is what
 *   is left: all_num less the home adverts (content.json "adverts") or the line adverts running.
 *   A line advert is bought by the day at ad_day_price (content.json) from the balance; it is a
 *   Store.ADS row: type "special", special_id (the user's published main line), user_id, image1,
 *   days, money, end_time (yyyy-MM-dd, the last day it runs), create_time. LineRoutes marks such a
 *   line "ads", HomeRoutes shows it among the banners.
 * - Invitations (EXTENDS): user_id (who invited), user_phone, create_time. A user who registers
 *   within seven days of an invitation is the inviter's fan (金牌, first level); fans of fans are
 *   the second (银牌) and third (铜牌) levels. Commission (佣金) is what Store.BILLS holds for a
 *   user as state_type "推广佣金" with level "1" to "3" (no URL of the app writes such a bill).
 * - Collections are LineRoutes' Store.COLLECTIONS rows (user_id, coll_id, type), listed as
 *   LineRoutes.lineItem / supportItem.
 * - Followed routes (Store.FOLLOWS): user_id, type ("car" or "goods"), from_city (the city's name),
 *   to_city (an SP_SSQ code), is_follow ("1" listened to, "0" not), create_time; at most five of a
 *   type. The car and goods lists answer other users' live sources (ReleaseRoutes' rows) on the
 *   routes listened to.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PromotionRoutes implements Routes {
    /** Invitations sent by SMS (EXTEND_URL). */
    public static final String EXTENDS = "extend";
    /** Days after an invitation within which the invited phone's registration counts. */
    static final int EXTEND_DAYS = 7;
    static final int MAX_FOLLOWS = 5;

    @Override
    public void register(StandInServer server) {
        server.route("advert/advert_list", this::advertList);
        server.route("advert/advert_info", this::advertInfo);
        server.route("special/special_ads", this::specialAds);
        server.route("extend/my_fans", this::myFans);
        server.route("extend/fans_info", this::fansInfo);
        server.route("extend/my_distribution", this::myDistribution);
        server.route("extend/is_extend", this::isExtend);
        server.route("extend/extend", this::extend);
        server.route("collection/user_coll_list", this::collectionList);
        server.route("follow/followList", this::followList);
        server.route("follow/registerFollow", this::registerFollow);
        server.route("follow/deleteFollow", req -> changeFollow(req, null));
        server.route("follow/cancelFollow", req -> changeFollow(req, "0"));
        server.route("follow/restFollow", req -> changeFollow(req, "1"));
        server.route("follow/followCarList", req -> followSources(req, "car"));
        server.route("follow/followGoodsList", req -> followSources(req, "goods"));
    }

    // ---- ads

    /** MyAdsActivity: page, page_rows (blank: 1 and 10); MyAdsInfo {num, data [{id, images, all_num, last_num, type}]}. */
    Object advertList(Request req) {
        List<Map<String, String>> items = new ArrayList<>();
        for (JsonElement e : Store.get().content().getAsJsonArray("ad_slots")) {
            items.add(slot(req, e.getAsJsonObject(), false));
        }
        return Reply.list("获取成功", req.page(items));
    }

    /** AdvertisementDetalActivity: id, type ("android"); MyAdsDetailInfo's data adds name and count_*. */
    Object advertInfo(Request req) {
        for (JsonElement e : Store.get().content().getAsJsonArray("ad_slots")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(req.param("id"))) {
                return Reply.ok("获取成功").with("data", slot(req, e.getAsJsonObject(), true));
            }
        }
        return Reply.of(201, "该广告位不存在");
    }

    private static Map<String, String> slot(Request req, JsonObject s, boolean detail) {
        Map<String, String> d = new LinkedHashMap<>();
        String type = s.get("type").getAsString();
        int all = s.get("all_num").getAsInt();
        int used = "1".equals(type) ? Store.get().content().getAsJsonArray("adverts").size() : runningAds().size();
        d.put("id", s.get("id").getAsString());
        d.put("images", req.url(s.get("images").getAsString()));
        d.put("all_num", String.valueOf(all));
        d.put("last_num", String.valueOf(Math.max(0, all - used)));
        d.put("type", type);
        if (detail) {
            d.put("name", s.get("name").getAsString());
            d.put("count_where", s.get("count_where").getAsString());
            d.put("count_time", s.get("count_time").getAsString());
            d.put("count_money", s.has("count_money") ? s.get("count_money").getAsString()
                    : Store.get().contentLong("ad_day_price", 0) + "元/天");
        }
        return d;
    }

    /** Line adverts whose last day is today or later. */
    static List<Map<String, String>> runningAds() {
        String today = Store.today();
        return Store.get().table(Store.ADS).find(r -> "special".equals(r.get("type"))
                && r.get("end_time") != null && r.get("end_time").compareTo(today) >= 0);
    }

    /**
     * ChangeAdsActivity: token, type ("android"), and days (1, 3, 6, 12) when buying. Without days:
     * the prices ad_1, ad_3, ad_6, ad_12, user_money and end_time (days the advert still runs, "0"
     * none). 203: the user has no published line; 202: the balance is too low (nothing is taken).
     */
    Object specialAds(Request req) {
        User u = req.user();
        Map<String, String> line = LineRoutes.mainLine(u.user_id);
        if (line == null || !"2".equals(line.get("is_user"))) {
            return Reply.of(203, "您没有发布专线或专线未审核通过");
        }
        long price = Store.get().contentLong("ad_day_price", 0);
        List<Map<String, String>> mine = Store.get().table(Store.ADS).find(r -> "special".equals(r.get("type"))
                && line.get("id").equals(r.get("special_id")));
        Map<String, String> ad = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        if (req.lacks("days")) {
            Reply r = Reply.ok("获取成功");
            for (int days : new int[] {1, 3, 6, 12}) {
                r.put("ad_" + days, String.valueOf(days * price));
            }
            return r.with("user_money", String.valueOf(u.user_money)).with("end_time", daysLeft(ad));
        }
        int days = req.intParam("days", 0);
        if (days != 1 && days != 3 && days != 6 && days != 12) {
            return Reply.of(201, "请选择购买天数");
        }
        long cost = days * price;
        if (!Store.get().debitMoney(u, cost)) {
            return Reply.of(202, "余额不足");
        }
        LocalDate today = LocalDate.now();
        if (ad != null && !"0".equals(daysLeft(ad))) {
            String end = LocalDate.parse(ad.get("end_time")).plusDays(days).toString();
            Map<String, String> changes = new LinkedHashMap<>();
            changes.put("end_time", end);
            changes.put("days", String.valueOf(Integer.parseInt(ad.get("days")) + days));
            changes.put("money", String.valueOf(Long.parseLong(ad.get("money")) + cost));
            Store.get().table(Store.ADS).update(ad.get("id"), changes);
        } else {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("type", "special");
            row.put("special_id", line.get("id"));
            row.put("user_id", u.user_id);
            row.put("image1", line.get("company_pic"));
            row.put("days", String.valueOf(days));
            row.put("money", String.valueOf(cost));
            row.put("end_time", today.plusDays(days - 1).toString());
            row.put("create_time", Store.now());
            Store.get().table(Store.ADS).insert(row);
        }
        MoneyRoutes.bill(u, "购买专线广告" + days + "天", "-" + cost + "元", "2", "2");
        return Reply.ok("购买成功");
    }

    /** Days an advert still runs, today counted, or "0". */
    private static String daysLeft(Map<String, String> ad) {
        if (ad == null || ad.get("end_time") == null) {
            return "0";
        }
        long left = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(ad.get("end_time"))) + 1;
        return String.valueOf(Math.max(0, left));
    }

    // ---- fans and invitations

    /** The user who invited u (an invitation at most EXTEND_DAYS before u registered), or null. */
    static User inviter(User u) {
        LocalDateTime registered = Store.parseTime(u.create_time);
        Map<String, String> first = null;
        for (Map<String, String> e : Store.get().table(EXTENDS).find(r -> u.user_phone.equals(r.get("user_phone")))) {
            LocalDateTime sent = Store.parseTime(e.get("create_time"));
            if (!sent.isAfter(registered) && !sent.plusDays(EXTEND_DAYS).isBefore(registered)
                    && (first == null || e.get("create_time").compareTo(first.get("create_time")) < 0)) {
                first = e;
            }
        }
        User by = first == null ? null : Store.get().userById(first.get("user_id"));
        return by == u ? null : by;
    }

    /** Fans of the given level (1 to 3) of u, newest first. */
    static List<User> fans(User u, int level) {
        List<User> of = Collections.singletonList(u);
        List<User> found = new ArrayList<>();
        for (int i = 0; i < level; i++) {
            found = new ArrayList<>();
            for (User v : Store.get().users()) {
                if (of.contains(inviter(v))) {
                    found.add(v);
                }
            }
            of = found;
        }
        Collections.reverse(found);
        return found;
    }

    /** Commission paid to u for fans of the level ("1" to "3"), or for all levels (null), in yuan. */
    static long brokerage(User u, String level) {
        long sum = 0;
        for (Map<String, String> b : Store.get().table(Store.BILLS).find(r -> u.user_id.equals(r.get("user_id"))
                && "推广佣金".equals(r.get("state_type")) && (level == null || level.equals(r.get("level"))))) {
            String digits = b.get("str") == null ? "" : b.get("str").replaceAll("[^0-9]", "");
            sum += digits.isEmpty() ? 0 : Long.parseLong(digits);
        }
        return sum;
    }

    private static String membershipName(User u) {
        switch (u.user_type) {
            case 100:
                return "车主";
            case 200:
                return "货主";
            case 300:
                return "物流公司";
            case 400:
                return "配套服务商";
            default:
                return "普通用户";
        }
    }

    /**
     * MyFansFragment: token, type (1 金牌, 2 银牌, 3 铜牌), page, page_rows. first/second/third_brokerage
     * are the numbers of fans at each level; data [{user_id, user_true_name, create_time,
     * membership, user_photo, is_perfect}].
     */
    Object myFans(Request req) {
        User u = req.user();
        int level = req.intParam("type", 1);
        if (level < 1 || level > 3) {
            return Reply.of(201, "粉丝类型错误");
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (User f : fans(u, level)) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("user_id", f.user_id);
            d.put("user_true_name", f.shownName());
            d.put("create_time", f.create_time);
            d.put("membership", membershipName(f));
            d.put("user_photo", f.user_photo);
            d.put("is_perfect", String.valueOf(f.flag()));
            items.add(d);
        }
        Reply r = Reply.list("获取成功", req.page(items));
        r.put("first_brokerage", String.valueOf(fans(u, 1).size()));
        r.put("second_brokerage", String.valueOf(fans(u, 2).size()));
        r.put("third_brokerage", String.valueOf(fans(u, 3).size()));
        return r;
    }

    /** FansDataActivity: user_id; the fan's profile, inviter, fans and commission by level. */
    Object fansInfo(Request req) {
        User f = req.userById();
        User parent = inviter(f);
        Map<String, String> d = new LinkedHashMap<>();
        d.put("user_name", f.shownName());
        d.put("user_phone", f.user_phone);
        d.put("user_photo", f.user_photo);
        d.put("create_time", f.create_time);
        d.put("user_all_money", String.valueOf(brokerage(f, null)));
        d.put("membership", membershipName(f));
        d.put("parent_name", parent == null ? "" : parent.shownName());
        d.put("is_perfect", String.valueOf(f.flag()));
        d.put("first_brokerage_id", String.valueOf(fans(f, 1).size()));
        d.put("brokerage_first", String.valueOf(brokerage(f, "1")));
        d.put("second_brokerage_id", String.valueOf(fans(f, 2).size()));
        d.put("brokerage_second", String.valueOf(brokerage(f, "2")));
        d.put("third_brokerage_id", String.valueOf(fans(f, 3).size()));
        d.put("brokerage_third", String.valueOf(brokerage(f, "3")));
        return Reply.ok("获取成功").with("data", d);
    }

    /** AdvertiseFragment: token; data {user_money, all_brokerage}. */
    Object myDistribution(Request req) {
        User u = req.user();
        Map<String, String> d = new LinkedHashMap<>();
        d.put("user_money", String.valueOf(u.user_money));
        d.put("all_brokerage", String.valueOf(brokerage(u, null)));
        return Reply.ok("获取成功").with("data", d);
    }

    /** The newest invitation of the phone still within EXTEND_DAYS, or null. */
    private static Map<String, String> liveInvitation(String phone) {
        String since = Store.time(LocalDateTime.now().minusDays(EXTEND_DAYS));
        List<Map<String, String>> rows = Store.get().table(EXTENDS).find(r -> phone.equals(r.get("user_phone"))
                && r.get("create_time").compareTo(since) >= 0);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }

    /**
     * MakeMoneyFragment before the SMS: phone, user_id. 200 free to invite; 203 this user invited
     * it already (not registered yet); 201 registered; 202 invited by someone else.
     */
    Object isExtend(Request req) {
        if (req.lacks("phone", "user_id")) {
            return Reply.missing();
        }
        String phone = req.param("phone").trim();
        if (Store.get().userByPhone(phone) != null) {
            return Reply.of(201, "该手机号已注册");
        }
        Map<String, String> live = liveInvitation(phone);
        if (live == null) {
            return Reply.ok("该手机号可以推广");
        }
        return req.param("user_id").equals(live.get("user_id")) ? Reply.of(203, "您已推广过该手机号")
                : Reply.of(202, "该手机号已被推广");
    }

    /** MakeMoneyFragment after the SMS went out: user_id, user_phone; keeps the invitation. */
    Object extend(Request req) {
        if (req.lacks("user_id", "user_phone")) {
            return Reply.missing();
        }
        User u = req.userById();
        String phone = req.param("user_phone").trim();
        if (Store.get().userByPhone(phone) != null) {
            return Reply.of(201, "该手机号已注册");
        }
        Map<String, String> live = liveInvitation(phone);
        if (live != null && !u.user_id.equals(live.get("user_id"))) {
            return Reply.of(202, "该手机号已被推广");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("user_phone", phone);
        row.put("create_time", Store.now());
        Store.get().table(EXTENDS).insert(row);
        return Reply.ok("推广成功");
    }

    // ---- collections

    /**
     * MyCollectionFragment: type ("special" or "support"), user_id, xpoint, ypoint (latitude,
     * longitude), page, page_rows. The user's collected lines (SearchLinesInfo) or support
     * businesses (FindSupportInfo), newest first.
     */
    Object collectionList(Request req) {
        if (req.lacks("type", "user_id")) {
            return Reply.missing();
        }
        User u = req.userById();
        String type = req.param("type");
        boolean line = "special".equals(type);
        double[] from = FindRoutes.point(req.param("xpoint"), req.param("ypoint"));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> c : Store.get().table(Store.COLLECTIONS).find(r -> u.user_id.equals(r.get("user_id"))
                && type.equals(r.get("type")))) {
            Map<String, String> r = line ? LineRoutes.line(c.get("coll_id")) : LineRoutes.support(c.get("coll_id"));
            if (r != null) {
                items.add(line ? LineRoutes.lineItem(r, from) : LineRoutes.supportItem(r, from));
            }
        }
        Collections.reverse(items);
        return Reply.list("获取成功", req.page(items));
    }

    // ---- followed routes

    private static List<Map<String, String>> follows(String userId, String type) {
        return Store.get().table(Store.FOLLOWS).find(r -> userId.equals(r.get("user_id")) && type.equals(r.get("type")));
    }

    /** AddFocusLineActivity: user_id, type; num and data [{id, from_city, to_city (its name), create_time, is_follow}]. */
    Object followList(Request req) {
        if (req.lacks("user_id", "type")) {
            return Reply.missing();
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> f : follows(req.param("user_id"), req.param("type"))) {
            Map<String, String> d = new LinkedHashMap<>();
            d.put("id", f.get("id"));
            d.put("from_city", f.get("from_city"));
            String to = FindRoutes.cityName(f.get("to_city"));
            d.put("to_city", to.isEmpty() ? f.get("to_city") : to);
            d.put("create_time", f.get("create_time"));
            d.put("is_follow", f.get("is_follow"));
            items.add(d);
        }
        return Reply.list("获取成功", items);
    }

    /** AddFocusLineActivity: token, type, from_city (name), to_city (SP_SSQ code). 201: five routes already. */
    Object registerFollow(Request req) {
        User u = req.user();
        if (req.lacks("type", "from_city", "to_city")) {
            return Reply.missing();
        }
        String type = req.param("type");
        if (!"car".equals(type) && !"goods".equals(type)) {
            return Reply.of(202, "路线类型错误");
        }
        if (follows(u.user_id, type).size() >= MAX_FOLLOWS) {
            return Reply.of(201, "只能关注" + MAX_FOLLOWS + "条线路");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("type", type);
        row.put("from_city", req.param("from_city").trim());
        row.put("to_city", req.param("to_city").trim());
        row.put("is_follow", "1");
        row.put("create_time", Store.now());
        Store.get().table(Store.FOLLOWS).insert(row);
        return Reply.ok("关注成功");
    }

    /** AddFocusLineActivity: token, follow_id; deletes the route (isFollow null) or sets is_follow. */
    Object changeFollow(Request req, String isFollow) {
        User u = req.user();
        Map<String, String> f = Store.get().table(Store.FOLLOWS).get(req.param("follow_id"));
        if (f == null || !u.user_id.equals(f.get("user_id"))) {
            return Reply.of(201, "该路线不存在");
        }
        if (isFollow == null) {
            Store.get().table(Store.FOLLOWS).remove(f.get("id"));
            return Reply.ok("删除成功");
        }
        Store.get().table(Store.FOLLOWS).update(f.get("id"), Collections.singletonMap("is_follow", isFollow));
        return Reply.ok("1".equals(isFollow) ? "收听成功" : "已取消收听");
    }

    /**
     * MyFocusLineActivity: user_id, from_xpoint, from_ypoint (latitude, longitude), page, page_rows.
     * 202 when the user follows no route of the kind; else other users' live sources from a
     * listened route's city to its destination city, newest first (MyFocusLineCarOrGoodsInfo).
     */
    Object followSources(Request req, String type) {
        if (req.lacks("user_id")) {
            return Reply.missing();
        }
        String userId = req.param("user_id");
        List<Map<String, String>> routes = follows(userId, type);
        if (routes.isEmpty()) {
            return Reply.of(202, "您还没有关注路线");
        }
        List<Map<String, String>> rows = FindRoutes.sourceTable(type)
                .find(r -> !userId.equals(r.get("user_id")) && !FindRoutes.expired(r) && routes.stream().anyMatch(f ->
                        "1".equals(f.get("is_follow")) && FindRoutes.core(f.get("from_city")).equals(FindRoutes.core(r.get("from_city_name")))
                                && FindRoutes.sameCity(f.get("to_city"), r.get("to_city_id"))));
        Collections.reverse(rows);
        double[] from = FindRoutes.point(req.param("from_xpoint"), req.param("from_ypoint"));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> r : req.page(rows)) {
            items.add("car".equals(type) ? FindRoutes.carItem(r, from) : FindRoutes.goodsItem(r, from));
        }
        return Reply.list("获取成功", items);
    }
}
