/*
 * Server stand-in (the app's backend, which can't be had): tenders and bids:
 * ADD_TENDER_URL, MY_TENDER_URL, MY_TENDER_SUBMIT_URL, TENDER_HISTORY_URL,
 * TENDER_SUBMIT_HISTORY_URL, TENDER_LIST_URL, TENDER_INFO_URL, SUBMIT_TENDER_URL,
 * TENDER_USERS_URL, USER_TENDER_INFO_URL, CONFIRM_TENDER_URL, TENDER_COMMENT_URL,
 * TENDER_SUBMIT_COMMENT_URL, TENDER_COMMENT_LIST_URL.
 *
 * A tender (Store.TENDERS) is published by any user (AddBidActivity) and is, as the app reads
 * is_status: "1" open (taking bids until the end of its end_time day), "2" awarded (its owner
 * confirmed a bid, kept in bid_id), or "3" closed (the end day passed with no award; the owner may
 * still award it). A bid (BIDS) is made by an approved logistics company (membership 300) on an
 * open tender of someone else: "1" not yet looked at, "2" looked at by the owner, "3" won, "4"
 * refused (another bid won). Once a tender is awarded the owner rates the winner and the winner
 * rates the owner, once each (is_comment "1" while the rating is due); COMMENTS keeps the ratings
 * about a user as tenderer ("tender") or as bidder ("bid"). Lists are newest first. tender_city
 * is kept as the region code the app sends and answered as its full name, province first, from
 * the SP_SSQ dictionary (FindRoutes.regionName). A tender or bid keeps the form's sjs: the same
 * form sent twice answers 50001 (Request.repeats).
 */
package server;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TenderRoutes implements Routes {
    /** Bids on tenders; only this area reads them. */
    public static final String BIDS = "tender_bid";
    /** Ratings given after an award; only this area reads them. */
    public static final String COMMENTS = "tender_comment";

    private static final String OPEN = "1", AWARDED = "2", CLOSED = "3";
    private static final String UNSEEN = "1", SEEN = "2", WON = "3", REFUSED = "4";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    @Override
    public void register(StandInServer server) {
        server.route("tender/add_tender", this::addTender);
        server.route("tender/my_tender", req -> myTenders(req, false));
        server.route("tender/tender_history", req -> myTenders(req, true));
        server.route("tender/my_tender_submit", req -> myBids(req, false));
        server.route("tender/tender_submit_history", req -> myBids(req, true));
        server.route("tender/tender_list", this::tenderList);
        server.route("tender/tender_info", this::tenderInfo);
        server.route("tender/submit_tender", this::submitTender);
        server.route("tender/tender_users", this::tenderUsers);
        server.route("tender/user_tender_info", this::userTenderInfo);
        server.route("tender/confirm", this::confirm);
        server.route("tender/tender_comment", this::rateWinner);
        server.route("tender/tender_submit_comment", this::rateOwner);
        server.route("tender/comment_list", this::commentList);
    }

    private static Store.Table tenders() {
        return Store.get().table(Store.TENDERS);
    }

    private static Store.Table bids() {
        return Store.get().table(BIDS);
    }

    /** is_status as the app reads it: an open tender whose end day has passed is closed. */
    static String status(Map<String, String> tender) {
        if (AWARDED.equals(tender.get("is_status"))) {
            return AWARDED;
        }
        try {
            if (LocalDate.parse(tender.get("end_time").trim(), DAY).isBefore(LocalDate.now())) {
                return CLOSED;
            }
        } catch (RuntimeException e) {
            // an end date that can't be read leaves the tender open
        }
        return OPEN;
    }

    private static List<Map<String, String>> newestFirst(List<Map<String, String>> rows) {
        Collections.reverse(rows);
        return rows;
    }

    private static List<Map<String, String>> bidsOf(String tenderId) {
        return bids().find(b -> tenderId.equals(b.get("tender_id")));
    }

    /** The name the app shows for a user (User.shownName), "" for none. */
    private static String nameOf(User u) {
        return u == null ? "" : u.shownName();
    }

    /** 好评率 of a user in a role ("tender" or "bid"), e.g. "75%", or "暂无" with no rating yet. */
    private static String praise(String userId, String role) {
        return HomeRoutes.praise(ratingsOf(userId, role), "comment_type");
    }

    private static List<Map<String, String>> ratingsOf(String userId, String role) {
        return Store.get().table(COMMENTS).find(c -> role.equals(c.get("role")) && userId.equals(c.get("about_user")));
    }

    // ---- publishing and my lists

    /** AddBidActivity: token, sjs and the form; 200, 201, 40001, 50001 as it checks them. */
    Object addTender(Request req) {
        User u = req.user();
        if (req.repeats(tenders(), u)) {
            return Reply.repeated();
        }
        String[] fields = {"project_name", "company_name", "tender_city", "tender_format", "company_money",
                "company_user", "payment_method", "end_time", "remarks", "tender_image"};
        if (req.lacks(fields)) {
            return Reply.of(201, "发布失败,信息不完整");
        }
        Map<String, String> t = new LinkedHashMap<>();
        for (String f : fields) {
            t.put(f, req.param(f).trim());
        }
        t.put("user_id", u.user_id);
        t.put("sjs", req.param("sjs", ""));
        t.put("create_time", Store.now());
        t.put("is_status", OPEN);
        t.put("bid_id", "");
        t.put("is_comment", "0");
        tenders().insert(t);
        return Reply.ok("发布成功");
    }

    /** MyBidFragment's invite tab: user_id, page, page_rows; running (open) tenders or history. */
    Object myTenders(Request req, boolean history) {
        User u = req.userById();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : newestFirst(tenders().find(t -> u.user_id.equals(t.get("user_id"))))) {
            String status = status(t);
            if (OPEN.equals(status) == history) {
                continue;
            }
            out.add(listed(t, t.get("bid_id"), t, status));
        }
        return Reply.list("获取成功", req.page(out));
    }

    /** MyBidFragment's submit tab: user_id, page, page_rows; bids on open tenders, or history. */
    Object myBids(Request req, boolean history) {
        User u = req.userById();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : newestFirst(bids().find(b -> u.user_id.equals(b.get("user_id"))))) {
            Map<String, String> t = tenders().get(b.get("tender_id"));
            if (t == null || OPEN.equals(status(t)) == history) {
                continue;
            }
            out.add(listed(t, b.get("id"), b, b.get("is_status")));
        }
        return Reply.list("获取成功", req.page(out));
    }

    /**
     * A row of MyBidFragment's lists (MyBidInfo): the tender t with the bid_id, and the
     * create_time and is_comment of own, the tender itself on the invite tab, the bid on the submit tab.
     */
    private static Map<String, Object> listed(Map<String, String> t, String bidId, Map<String, String> own, String status) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("bid_id", bidId);
        d.put("tender_id", t.get("id"));
        d.put("project_name", t.get("project_name"));
        d.put("tender_format", t.get("tender_format"));
        d.put("create_time", own.get("create_time"));
        d.put("end_time", t.get("end_time"));
        d.put("bidder", String.valueOf(bidsOf(t.get("id")).size()));
        d.put("is_status", status);
        d.put("is_comment", own.get("is_comment"));
        return d;
    }

    // ---- finding and bidding

    /** FindBidFragment: city (part of the region's name, or none), page, page_rows; open tenders. */
    Object tenderList(Request req) {
        String city = req.param("city", "").trim();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> t : newestFirst(tenders().find(t -> OPEN.equals(status(t))))) {
            String cityName = FindRoutes.regionName(t.get("tender_city"), true);
            if (!cityName.contains(city)) {
                continue;
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("tender_id", t.get("id"));
            d.put("project_name", t.get("project_name"));
            d.put("tender_format", t.get("tender_format"));
            d.put("tender_city", cityName);
            d.put("create_time", t.get("create_time"));
            d.put("bidder", String.valueOf(bidsOf(t.get("id")).size()));
            d.put("good_comment", praise(t.get("user_id"), "tender"));
            out.add(d);
        }
        return Reply.list("获取成功", req.page(out));
    }

    /** BidDetailActivity: tender_id; BidDetailInfo with the publisher's name, phone and photo. */
    Object tenderInfo(Request req) {
        Map<String, String> t = tenders().get(req.param("tender_id"));
        if (t == null) {
            return Reply.of(201, "招标不存在");
        }
        User owner = Store.get().userById(t.get("user_id"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("project_name", t.get("project_name"));
        d.put("user_true_name", nameOf(owner));
        d.put("user_phone", owner == null ? "" : owner.user_phone);
        d.put("company_name", t.get("company_name"));
        d.put("tender_city", FindRoutes.regionName(t.get("tender_city"), true));
        d.put("tender_image", t.get("tender_image"));
        d.put("tender_format", t.get("tender_format"));
        d.put("company_money", t.get("company_money"));
        d.put("company_user", t.get("company_user"));
        d.put("payment_method", t.get("payment_method"));
        d.put("end_time", t.get("end_time"));
        d.put("remarks", t.get("remarks"));
        d.put("user_id", t.get("user_id"));
        d.put("is_status", status(t));
        d.put("bid_id", t.get("bid_id"));
        d.put("user_photo", owner == null ? "" : owner.user_photo);
        return Reply.ok("获取成功").with("data", d);
    }

    /**
     * AddBiddingActivity: token, sjs, tender_id, user_id (the publisher), content and the four
     * uploaded pictures' paths; 200, 40001, 50001, else a failure.
     */
    Object submitTender(Request req) {
        User u = req.user();
        if (req.repeats(bids(), u)) {
            return Reply.repeated();
        }
        String[] photos = {"price_list1", "price_list2", "administrative", "warehouse"};
        if (req.lacks("tender_id") || req.lacks(photos)) {
            return Reply.missing();
        }
        Map<String, String> t = tenders().get(req.param("tender_id"));
        if (t == null || !OPEN.equals(status(t))) {
            return Reply.of(201, "该招标已结束");
        }
        if (u.user_type != 300 || !u.approved()) {
            return Reply.of(201, "只有通过审核的物流公司才能投标");
        }
        if (u.user_id.equals(t.get("user_id"))) {
            return Reply.of(201, "不能投自己的标");
        }
        if (!bids().find(b -> t.get("id").equals(b.get("tender_id")) && u.user_id.equals(b.get("user_id"))).isEmpty()) {
            return Reply.of(201, "您已投过此标");
        }
        Map<String, String> b = new LinkedHashMap<>();
        b.put("tender_id", t.get("id"));
        b.put("user_id", u.user_id);
        b.put("sjs", req.param("sjs", ""));
        b.put("content", req.param("content", ""));
        for (String p : photos) {
            b.put(p, req.param(p));
        }
        b.put("create_time", Store.now());
        b.put("is_status", UNSEEN);
        b.put("is_comment", "0");
        bids().insert(b);
        return Reply.ok("投标成功");
    }

    // ---- bidders and the award

    /**
     * WatchBidderActivity: tender_id, page, page_rows; the bids with each bidder's company, phone
     * and 好评率; flag "1" while the tender has no winner (the owner may award a bid), else "0".
     */
    Object tenderUsers(Request req) {
        Map<String, String> t = tenders().get(req.param("tender_id"));
        if (t == null) {
            return Reply.of(201, "招标不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> b : newestFirst(bidsOf(t.get("id")))) {
            User bidder = Store.get().userById(b.get("user_id"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("bid_id", b.get("id"));
            d.put("user_phone", bidder == null ? "" : bidder.user_phone);
            d.put("user_photo", bidder == null ? "" : bidder.user_photo);
            d.put("company_name", bidder == null ? "" : bidder.company_name);
            d.put("good_comment", praise(b.get("user_id"), "bid"));
            d.put("is_status", b.get("is_status"));
            out.add(d);
        }
        return Reply.list("获取成功", req.page(out))
                .with("flag", AWARDED.equals(status(t)) ? "0" : "1");
    }

    /**
     * WatchSubmitBidActivity: bid_id and type ("my" for the bidder's own look, "user" for the
     * tender owner's, which marks an unseen bid as looked at).
     */
    Object userTenderInfo(Request req) {
        Map<String, String> b = bids().get(req.param("bid_id"));
        if (b == null) {
            return Reply.of(201, "投标不存在");
        }
        Map<String, String> t = tenders().get(b.get("tender_id"));
        if ("user".equals(req.param("type")) && UNSEEN.equals(b.get("is_status"))) {
            bids().update(b.get("id"), Collections.singletonMap("is_status", SEEN));
            b.put("is_status", SEEN);
        }
        User bidder = Store.get().userById(b.get("user_id"));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_phone", bidder == null ? "" : bidder.user_phone);
        d.put("user_photo", bidder == null ? "" : bidder.user_photo);
        d.put("user_true_name", nameOf(bidder));
        d.put("company_name", bidder == null ? "" : bidder.company_name);
        Map<String, String> line = bidder == null ? null : LineRoutes.mainLine(bidder.user_id);
        d.put("company_address", line != null ? line.get("company_address") : bidder == null ? "" : bidder.address);
        d.put("project_name", t == null ? "" : t.get("project_name"));
        d.put("tender_company_name", t == null ? "" : t.get("company_name"));
        d.put("content", b.get("content"));
        d.put("price_list1", b.get("price_list1"));
        d.put("price_list2", b.get("price_list2"));
        d.put("administrative", b.get("administrative"));
        d.put("warehouse", b.get("warehouse"));
        d.put("is_status", b.get("is_status"));
        d.put("tender_id", b.get("tender_id"));
        return Reply.ok("获取成功").with("data", d);
    }

    /** SubmitBidConfirmListener: token (the tender's owner), tender_id, bid_id: that bid wins, the others are refused. */
    Object confirm(Request req) {
        User u = req.user();
        Map<String, String> t = tenders().get(req.param("tender_id"));
        Map<String, String> win = bids().get(req.param("bid_id"));
        if (t == null || win == null || !t.get("id").equals(win.get("tender_id"))) {
            return Reply.of(201, "投标不存在");
        }
        if (!u.user_id.equals(t.get("user_id"))) {
            return Reply.of(201, "只有招标方能确定中标");
        }
        if (AWARDED.equals(status(t))) {
            return Reply.of(201, "该招标已确定中标者");
        }
        for (Map<String, String> b : bidsOf(t.get("id"))) {
            Map<String, String> change = new HashMap<>();
            boolean won = b.get("id").equals(win.get("id"));
            change.put("is_status", won ? WON : REFUSED);
            change.put("is_comment", won ? "1" : "0");
            bids().update(b.get("id"), change);
        }
        Map<String, String> change = new HashMap<>();
        change.put("is_status", AWARDED);
        change.put("bid_id", win.get("id"));
        change.put("is_comment", "1");
        tenders().update(t.get("id"), change);
        return Reply.ok("已确定中标");
    }

    // ---- ratings

    /** MyBidFragment history, invite tab: token (the owner), tender_id, content, type 1/2/3; rates the winner. */
    Object rateWinner(Request req) {
        User u = req.user();
        Map<String, String> t = tenders().get(req.param("tender_id"));
        if (t == null || !u.user_id.equals(t.get("user_id")) || !AWARDED.equals(status(t)) || !"1".equals(t.get("is_comment"))) {
            return Reply.of(201, "不能评价");
        }
        Map<String, String> win = bids().get(t.get("bid_id"));
        if (!saveRating(req, u, win.get("user_id"), "bid", t.get("id"), win.get("id"))) {
            return Reply.missing();
        }
        tenders().update(t.get("id"), Collections.singletonMap("is_comment", "2"));
        return Reply.ok("评价成功");
    }

    /** MyBidFragment history, submit tab: token (the winner), bid_id, content, type 1/2/3; rates the tender's owner. */
    Object rateOwner(Request req) {
        User u = req.user();
        Map<String, String> b = bids().get(req.param("bid_id"));
        if (b == null || !u.user_id.equals(b.get("user_id")) || !WON.equals(b.get("is_status")) || !"1".equals(b.get("is_comment"))) {
            return Reply.of(201, "不能评价");
        }
        Map<String, String> t = tenders().get(b.get("tender_id"));
        if (!saveRating(req, u, t.get("user_id"), "tender", t.get("id"), b.get("id"))) {
            return Reply.missing();
        }
        bids().update(b.get("id"), Collections.singletonMap("is_comment", "2"));
        return Reply.ok("评价成功");
    }

    private static boolean saveRating(Request req, User from, String aboutUser, String role, String tenderId, String bidId) {
        String type = req.param("type", "");
        if (req.lacks("content") || !(type.equals("1") || type.equals("2") || type.equals("3"))) {
            return false;
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("about_user", aboutUser);
        c.put("role", role);
        c.put("from_user", from.user_id);
        c.put("tender_id", tenderId);
        c.put("bid_id", bidId);
        c.put("content", req.param("content").trim());
        c.put("comment_type", type);
        c.put("create_time", Store.now());
        Store.get().table(COMMENTS).insert(c);
        return true;
    }

    /**
     * BidderCommentActivity: tender_id (ratings of the tender's publisher as tenderer) or bid_id
     * (ratings of that bid's company as bidder), page, page_rows; all_num, praise and page_num.
     */
    Object commentList(Request req) {
        String userId;
        String role;
        if (!req.lacks("tender_id")) {
            Map<String, String> t = tenders().get(req.param("tender_id"));
            userId = t == null ? null : t.get("user_id");
            role = "tender";
        } else if (!req.lacks("bid_id")) {
            Map<String, String> b = bids().get(req.param("bid_id"));
            userId = b == null ? null : b.get("user_id");
            role = "bid";
        } else {
            return Reply.missing();
        }
        if (userId == null) {
            return Reply.of(201, "招标不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, String> c : newestFirst(ratingsOf(userId, role))) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("content", c.get("content"));
            d.put("user_true_name", nameOf(Store.get().userById(c.get("from_user"))));
            d.put("create_time", c.get("create_time"));
            d.put("comment_type", c.get("comment_type"));
            out.add(d);
        }
        List<Map<String, Object>> page = req.page(out);
        return Reply.ok("获取成功")
                .with("all_num", String.valueOf(out.size()))
                .with("praise", praise(userId, role))
                .with("page_num", String.valueOf(page.size()))
                .with("data", page);
    }
}
