/*
 * Server stand-in (the app's backend, which can't be had): sections B and D (logistics lines and
 * support businesses): finding, profiles, comments, collecting, publishing and editing lines and
 * support entries.
 *   Lines: SPECIAL_SELECT_URL, SPECIAL_INFO_URL, SPECIAL_COMMENT_INFO_URL, ADD_SPECIAL_COMMENT_URL,
 *   USER_SPECIAL_URL, ADD_SPECIAL_URL, UPDATE_SPECIAL_URL, ADD_USER_SPECIAL_BRANCH_URL,
 *   UPDATE_USER_SPECIAL_BRANCH_URL, ADD_PROMOTION_URL (UPLOAD_SPECIAL_URL is in FileRoutes).
 *   Support businesses: SELECT_SUPPORT_URL, SUPPORT_INFO_URL, SUPPORT_COMMENT_URL,
 *   SUBMIT_SUPPORT_URL, UPDATE_SUPPORT_URL, UPDATE_SUPPORT_INFO_URL, DELETE_SUPPORT_URL.
 *   Both: ADD_COLLECTION_URL. lineItem and supportItem (a row as the lists show it) also serve
 *   PromotionRoutes' list of collections.
 *
 * Records (maps of the app's field names):
 *   Store.LINES: a logistics company's line (专线) is one main row (parentid "0") and its branch
 *   companies (parentid = the main row's id): user_id, parentid, company_name, route_name,
 *   radiation_area, company_pic, contact_person, company_tel, company_tel_reserve,
 *   company_address, city (taken from the address), xpoint, ypoint (latitude, longitude),
 *   promotion, clicks, is_user ("1" waiting for staff, "2" published: Store.approveLine),
 *   create_time. Only published main rows are found by SPECIAL_SELECT_URL.
 *   Store.SUPPORTS: user_id, user_name, support_name, category (the SP_SUPPORT_TYPE value),
 *   support_phone, support_address, support_city, from_xpoint, from_ypoint (latitude,
 *   longitude), remarks, sjs (the form's random number: the same one twice is 50001), onclicks,
 *   end_time, create_time.
 *   Store.COMMENTS (the rows of this area): special_id or support_id, from_user_id (the author),
 *   content, type ("1" good, "2" medium, "3" bad), create_time; HomeRoutes.comments answers them.
 *   Store.COLLECTIONS: user_id, coll_id, type ("special" or "support"); ADD_COLLECTION_URL adds
 *   the row, or removes it when the user had collected that source already.
 */
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class LineRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.route("special/special_sel", this::specialSelect);
        server.route("special/special_info", this::specialInfo);
        server.route("special/special_comment_info", this::specialComments);
        server.route("special/add_comment", req -> addComment(req, "special_id", Store.LINES));
        server.route("special/user_special", this::userSpecial);
        server.route("special/add_special", this::addSpecial);
        server.route("special/update_special", this::updateSpecial);
        server.route("special/add_user_special_branch", this::addBranch);
        server.route("special/update_user_special_branch", this::updateBranch);
        server.route("special/add_promotion", this::addPromotion);
        server.route("support/select_support", this::selectSupport);
        server.route("support/support_info", this::supportInfo);
        server.route("support/support_comment", req -> addComment(req, "support_id", Store.SUPPORTS));
        server.route("support/submit_support", this::submitSupport);
        server.route("support/update_support", this::updateSupport);
        server.route("support/update_support_info", this::updateSupportInfo);
        server.route("support/delete_support", this::deleteSupport);
        server.route("collection/add_collection", this::addCollection);
    }

    // ---- lines

    /**
     * FindLineFragment: from_city, from_xpoint, from_ypoint (the finder's latitude, longitude),
     * type ("1" all lines from the city, "2" also to_city in the route or its radiation area),
     * page, page_rows. Published main lines, adverts first, then the nearest. num is the page's count.
     */
    Object specialSelect(Request req) {
        String fromCity = FindRoutes.core(req.param("from_city", ""));
        String toCity = "2".equals(req.param("type")) ? FindRoutes.core(req.param("to_city", "")) : "";
        double[] from = FindRoutes.point(req.param("from_xpoint"), req.param("from_ypoint"));
        List<Map<String, String>> found = findLines(r -> "0".equals(r.get("parentid"))
                && "2".equals(r.get("is_user"))
                && (fromCity.isEmpty() || FindRoutes.core(r.get("city")).equals(fromCity)
                        || r.get("company_address").contains(fromCity))
                && (toCity.isEmpty() || r.get("route_name").contains(toCity)
                        || r.get("radiation_area").contains(toCity)));
        Collections.reverse(found);
        found.sort(Comparator.comparing((Map<String, String> r) -> advertised(r.get("id")) ? 0 : 1)
                .thenComparingDouble(r -> FindRoutes.km(from, FindRoutes.point(r.get("xpoint"), r.get("ypoint")))));
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> r : req.page(found)) {
            items.add(lineItem(r, from));
        }
        return Reply.list("获取成功", items);
    }

    /** A main line as the lists show it (SearchLinesInfo), its distance from `from`. */
    static Map<String, String> lineItem(Map<String, String> r, double[] from) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("r_id", r.get("id"));
        item.put("company_name", r.get("company_name"));
        item.put("company_tel", r.get("company_tel"));
        item.put("company_pic", r.get("company_pic"));
        item.put("from_city", r.get("city"));
        item.put("to_city", r.get("radiation_area").isEmpty() ? r.get("route_name") : r.get("radiation_area"));
        item.put("distance", FindRoutes.distance(from, FindRoutes.point(r.get("xpoint"), r.get("ypoint"))));
        item.put("user_id", r.get("user_id"));
        item.put("clicks", r.get("clicks"));
        item.put("ads", advertised(r.get("id")) ? "1" : "0");
        item.put("promotion", r.get("promotion"));
        return item;
    }

    /**
     * LogisticsProfilesActivity (company tab): r_id, from_xpoint, from_ypoint, user_id. The line
     * with its branches in data (num of them); is_coll "1" when user_id collected it, else "2".
     * A look by anyone but the owner counts a click.
     */
    Object specialInfo(Request req) {
        Map<String, String> line = line(req.param("r_id"));
        if (line == null || !"0".equals(line.get("parentid"))) {
            return Reply.of(201, "该专线不存在");
        }
        String viewer = req.param("user_id", "");
        if (!viewer.equals(line.get("user_id"))) {
            line.put("clicks", String.valueOf(Integer.parseInt(line.get("clicks")) + 1));
            lines().update(line.get("id"), Collections.singletonMap("clicks", line.get("clicks")));
        }
        double[] from = FindRoutes.point(req.param("from_xpoint"), req.param("from_ypoint"));
        Reply reply = Reply.ok("获取成功");
        reply.put("company_pic", line.get("company_pic"));
        reply.put("is_user", line.get("is_user"));
        reply.put("radiation_area", line.get("radiation_area"));
        reply.put("route_name", line.get("route_name"));
        reply.put("company_name", line.get("company_name"));
        reply.put("company_tel", line.get("company_tel"));
        reply.put("company_tel_reserve", line.get("company_tel_reserve"));
        reply.put("contact_person", line.get("contact_person"));
        reply.put("distance", FindRoutes.distance(from, FindRoutes.point(line.get("xpoint"), line.get("ypoint"))));
        reply.put("company_address", line.get("company_address"));
        reply.put("xpoint", line.get("xpoint"));
        reply.put("ypoint", line.get("ypoint"));
        reply.put("promotion", line.get("promotion"));
        reply.put("is_coll", collections(viewer, line.get("id"), "special").isEmpty() ? "2" : "1");
        List<Map<String, Object>> data = companies(line, from);
        reply.put("num", String.valueOf(data.size()));
        reply.put("data", data);
        return reply;
    }

    /** LogisticsProfilesActivity (comments tab): special_id, page, page_rows; HomeRoutes.comments on the line. */
    Object specialComments(Request req) {
        String id = req.param("special_id", "");
        return HomeRoutes.comments(req, c -> id.equals(c.get("special_id")));
    }

    /**
     * MyLinesFragment: user_id. 200 with the user's line and branches in data, 201 (data empty)
     * while the user has published none.
     */
    Object userSpecial(Request req) {
        String userId = req.param("user_id", "");
        Map<String, String> line = mainLine(userId);
        if (line == null) {
            return Reply.of(201, "您还没有发布专线").with("num", "0").with("data", new ArrayList<>());
        }
        List<Map<String, Object>> data = companies(line, null);
        return Reply.ok("获取成功")
                .with("company_pic", line.get("company_pic"))
                .with("is_user", line.get("is_user"))
                .with("radiation_area", line.get("radiation_area"))
                .with("route_name", line.get("route_name"))
                .with("promotion", line.get("promotion"))
                .with("num", String.valueOf(data.size()))
                .with("data", data);
    }

    /**
     * AddLinesActivity (add): token, company_name, route_name, from_xpoint, from_ypoint, address,
     * contact_person, company_tel; radiation_area, company_pic, company_tel_reserve when given.
     * Only an approved logistics company (membership 300) publishes, one line each; staff check
     * it before it is found (is_user 1).
     */
    Object addSpecial(Request req) {
        User u = req.user();
        if (u.user_type != 300 || !u.approved()) {
            return Reply.of(202, "请先通过物流公司认证");
        }
        if (req.lacks("company_name", "route_name", "contact_person", "company_tel", "address")) {
            return Reply.missing();
        }
        if (mainLine(u.user_id) != null) {
            return Reply.of(201, "您已发布过专线");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("parentid", "0");
        row.putAll(lineFields(req, true));
        row.put("promotion", "");
        row.put("clicks", "0");
        row.put("is_user", "1");
        row.put("create_time", Store.now());
        lines().insert(row);
        return Reply.ok("提交成功,等待审核");
    }

    /** AddLinesActivity (edit): the fields of ADD_SPECIAL_URL and r_id; staff check it again. */
    Object updateSpecial(Request req) {
        User u = req.user();
        if (req.lacks("r_id", "company_name", "route_name", "contact_person", "company_tel", "address")) {
            return Reply.missing();
        }
        Map<String, String> line = line(req.param("r_id"));
        if (line == null || !u.user_id.equals(line.get("user_id")) || !"0".equals(line.get("parentid"))) {
            return Reply.of(202, "该专线不存在");
        }
        Map<String, String> changes = lineFields(req, true);
        if (req.lacks("company_pic")) {
            changes.remove("company_pic");
        }
        changes.put("is_user", "1");
        lines().update(line.get("id"), changes);
        return Reply.ok("修改成功,等待审核");
    }

    /**
     * AddLinesSubsidizeActivity (add): token, parentid (the user's line), company_name,
     * from_xpoint, from_ypoint, address, contact_person, company_tel, company_tel_reserve.
     */
    Object addBranch(Request req) {
        User u = req.user();
        if (req.lacks("parentid", "company_name", "contact_person", "company_tel", "address")) {
            return Reply.missing();
        }
        Map<String, String> parent = line(req.param("parentid"));
        if (parent == null || !u.user_id.equals(parent.get("user_id")) || !"0".equals(parent.get("parentid"))) {
            return Reply.of(202, "请先发布专线");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("parentid", parent.get("id"));
        row.putAll(lineFields(req, false));
        row.put("create_time", Store.now());
        lines().insert(row);
        return Reply.ok("添加成功");
    }

    /** AddLinesSubsidizeActivity (edit): r_id (the branch) and the fields of the add. */
    Object updateBranch(Request req) {
        User u = req.user();
        if (req.lacks("r_id", "company_name", "contact_person", "company_tel", "address")) {
            return Reply.missing();
        }
        Map<String, String> branch = line(req.param("r_id"));
        if (branch == null || !u.user_id.equals(branch.get("user_id")) || "0".equals(branch.get("parentid"))) {
            return Reply.of(202, "该分公司不存在");
        }
        lines().update(branch.get("id"), lineFields(req, false));
        return Reply.ok("修改成功");
    }

    /** MyLinesFragment: token, r_id (the user's line), promotion; a VIP's offer of the day. */
    Object addPromotion(Request req) {
        User u = req.user();
        Map<String, String> line = line(req.param("r_id"));
        if (line == null || !u.user_id.equals(line.get("user_id"))) {
            return Reply.of(202, "请先发布专线");
        }
        if (!u.isVip()) {
            return Reply.of(202, "开通VIP会员后才能发布特惠信息");
        }
        lines().update(line.get("id"), Collections.singletonMap("promotion", req.param("promotion", "").trim()));
        return Reply.ok("提交成功");
    }

    // ---- support businesses

    /**
     * FindMateFragment: category (a SP_SUPPORT_TYPE value, empty for all), city, from_xpoint,
     * from_ypoint, page, page_rows: the city's entries, nearest first. MySupportFragment: token,
     * user_id, page_rows: the user's own entries, newest first (40001 for an unknown token).
     */
    Object selectSupport(Request req) {
        List<Map<String, String>> found;
        double[] from = FindRoutes.point(req.param("from_xpoint"), req.param("from_ypoint"));
        if (req.params.containsKey("token")) {
            User u = req.user();
            found = findSupports(r -> u.user_id.equals(r.get("user_id")));
            Collections.reverse(found);
        } else {
            String category = req.param("category", "").trim();
            String city = FindRoutes.core(req.param("city", ""));
            found = findSupports(r -> (category.isEmpty() || category.equals(r.get("category")))
                    && (city.isEmpty() || FindRoutes.core(r.get("support_city")).equals(city)
                            || r.get("support_address").contains(city)));
            Collections.reverse(found);
            found.sort(Comparator.comparingDouble(r -> FindRoutes.km(from, FindRoutes.point(r.get("from_xpoint"), r.get("from_ypoint")))));
        }
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> r : req.page(found)) {
            items.add(supportItem(r, from));
        }
        return Reply.list("获取成功", items);
    }

    /** A support business as the lists show it (FindSupportInfo), its distance from `from`. */
    static Map<String, String> supportItem(Map<String, String> r, double[] from) {
        User owner = Store.get().userById(r.get("user_id"));
        Map<String, String> item = new LinkedHashMap<>();
        item.put("support_id", r.get("id"));
        item.put("user_name", r.get("user_name"));
        item.put("category", r.get("category"));
        item.put("support_phone", r.get("support_phone"));
        item.put("support_address", r.get("support_address"));
        item.put("create_time", r.get("create_time"));
        item.put("userface", owner == null ? "" : owner.user_photo);
        item.put("support_name", r.get("support_name"));
        item.put("support_remarks", r.get("remarks"));
        item.put("distance", FindRoutes.distance(from, FindRoutes.point(r.get("from_xpoint"), r.get("from_ypoint"))));
        item.put("onclicks", r.get("onclicks"));
        item.put("from_xpoint", r.get("from_xpoint"));
        item.put("from_ypoint", r.get("from_ypoint"));
        return item;
    }

    /**
     * MateDetailActivitry: user_id, support_id, page, page_rows: its comments (HomeRoutes.comments)
     * and is_coll ("1" collected by user_id, else "0"). The first page looked at by
     * anyone but the owner counts a click.
     */
    Object supportInfo(Request req) {
        Map<String, String> support = support(req.param("support_id"));
        if (support == null) {
            return Reply.of(201, "该配套不存在");
        }
        String viewer = req.param("user_id", "");
        if (req.intParam("page", 1) == 1 && !viewer.equals(support.get("user_id"))) {
            supports().update(support.get("id"), Collections.singletonMap("onclicks",
                    String.valueOf(Integer.parseInt(support.get("onclicks")) + 1)));
        }
        String id = support.get("id");
        return HomeRoutes.comments(req, c -> id.equals(c.get("support_id")))
                .with("is_coll", collections(viewer, id, "support").isEmpty() ? "0" : "1");
    }

    /**
     * AddSupportDataActivity (add): token, sjs, from_xpoint, from_ypoint, address, city,
     * user_name, support_phone, remarks (when given), support_name, category. Only an approved
     * support business (membership 400) publishes; the same form (sjs) twice is 50001.
     */
    Object submitSupport(Request req) {
        User u = req.user();
        if (u.user_type != 400 || !u.approved()) {
            return Reply.of(202, "请先通过配套服务商认证");
        }
        if (req.lacks("support_name", "support_phone", "category", "address")) {
            return Reply.missing();
        }
        if (req.repeats(supports(), u)) {
            return Reply.repeated();
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.putAll(supportFields(req, u));
        row.put("sjs", req.param("sjs", ""));
        row.put("onclicks", "0");
        row.put("end_time", "");
        row.put("create_time", Store.now());
        supports().insert(row);
        return Reply.ok("发布成功");
    }

    /** AddSupportDataActivity (edit): support_id and the fields of SUBMIT_SUPPORT_URL. */
    Object updateSupport(Request req) {
        User u = req.user();
        if (req.lacks("support_id", "support_name", "support_phone", "category", "address")) {
            return Reply.missing();
        }
        Map<String, String> support = support(req.param("support_id"));
        if (support == null || !u.user_id.equals(support.get("user_id"))) {
            return Reply.of(202, "该配套不存在");
        }
        supports().update(support.get("id"), supportFields(req, u));
        return Reply.ok("修改成功");
    }

    /** AddSupportDataActivity (edit): support_id; data is UpDateMySuppInfo's UpDateSuppInfo. */
    Object updateSupportInfo(Request req) {
        Map<String, String> support = support(req.param("support_id"));
        if (support == null) {
            return Reply.of(201, "该配套不存在");
        }
        Map<String, String> d = new LinkedHashMap<>();
        for (String key : new String[] {"support_address", "category", "from_xpoint", "from_ypoint",
                "support_city", "end_time", "support_name", "support_phone", "remarks"}) {
            d.put(key, support.get(key));
        }
        return Reply.ok("获取成功").with("data", d);
    }

    /** MySupportFragment: token, support_id (the user's own); the reply's msg is shown. */
    Object deleteSupport(Request req) {
        User u = req.user();
        Map<String, String> support = support(req.param("support_id"));
        if (support == null || !u.user_id.equals(support.get("user_id"))) {
            return Reply.of(202, "该配套不存在");
        }
        supports().remove(support.get("id"));
        return Reply.ok("删除成功");
    }

    // ---- both

    /** LogisticsProfilesActivity, MateDetailActivitry: token, coll_id, type; collects or uncollects. */
    Object addCollection(Request req) {
        User u = req.user();
        String type = req.param("type", "");
        String collId = req.param("coll_id", "");
        Store.Table source = "special".equals(type) ? lines() : "support".equals(type) ? supports() : null;
        if (source == null || source.get(collId) == null) {
            return Reply.of(201, "收藏的信息不存在");
        }
        Store.Table collections = Store.get().table(Store.COLLECTIONS);
        List<Map<String, String>> mine = collections(u.user_id, collId, type);
        if (!mine.isEmpty()) {
            for (Map<String, String> r : mine) {
                collections.remove(r.get("id"));
            }
            return Reply.ok("取消收藏成功");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("coll_id", collId);
        row.put("type", type);
        collections.insert(row);
        return Reply.ok("收藏成功");
    }

    /**
     * SystemUtils.showEvaluateDialog: token, special_id or support_id, content, type; the
     * reply's msg is shown.
     */
    Object addComment(Request req, String idName, String table) {
        User u = req.user();
        if (req.lacks(idName, "content", "type")) {
            return Reply.missing();
        }
        if (Store.get().table(table).get(req.param(idName)) == null) {
            return Reply.of(202, "评价的信息不存在");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put(idName, req.param(idName));
        row.put("from_user_id", u.user_id);
        row.put("content", req.param("content").trim());
        row.put("type", req.param("type"));
        row.put("create_time", Store.now());
        Store.get().table(Store.COMMENTS).insert(row);
        return Reply.ok("评价成功");
    }

    // ---- helpers

    /** The line and its branches as LineDataInfo.LinesInfo, distances from `from` (or none). */
    private List<Map<String, Object>> companies(Map<String, String> line, double[] from) {
        List<Map<String, String>> rows = new ArrayList<>();
        rows.add(line);
        rows.addAll(findLines(r -> line.get("id").equals(r.get("parentid"))));
        List<Map<String, Object>> data = new ArrayList<>();
        for (Map<String, String> r : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("r_id", r.get("id"));
            item.put("company_name", r.get("company_name"));
            item.put("company_tel", r.get("company_tel"));
            item.put("company_tel_reserve", r.get("company_tel_reserve"));
            item.put("contact_person", r.get("contact_person"));
            item.put("distance", FindRoutes.distance(from, FindRoutes.point(r.get("xpoint"), r.get("ypoint"))));
            item.put("company_address", r.get("company_address"));
            item.put("positionx", r.get("xpoint"));
            item.put("xpoint", r.get("xpoint"));
            item.put("positiony", r.get("ypoint"));
            item.put("ypoint", r.get("ypoint"));
            data.add(item);
        }
        return data;
    }

    /** The fields AddLinesActivity (withRoute) or AddLinesSubsidizeActivity post; optional ones "" when not sent. */
    private static Map<String, String> lineFields(Request req, boolean withRoute) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("company_name", req.param("company_name").trim());
        if (withRoute) {
            f.put("route_name", req.param("route_name").trim());
            f.put("radiation_area", req.param("radiation_area", "").trim());
            f.put("company_pic", req.param("company_pic", "").trim());
        }
        f.put("contact_person", req.param("contact_person").trim());
        f.put("company_tel", req.param("company_tel").trim());
        f.put("company_tel_reserve", req.param("company_tel_reserve", "").trim());
        f.put("company_address", req.param("address").trim());
        f.put("city", cityOf(req.param("address")));
        f.put("xpoint", req.param("from_xpoint", ""));
        f.put("ypoint", req.param("from_ypoint", ""));
        return f;
    }

    /** The fields AddSupportDataActivity posts; remarks "" when not sent. */
    private static Map<String, String> supportFields(Request req, User u) {
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_name", req.param("user_name", u.user_name));
        f.put("support_name", req.param("support_name").trim());
        f.put("category", req.param("category").trim());
        f.put("support_phone", req.param("support_phone").trim());
        f.put("support_address", req.param("address").trim());
        f.put("support_city", req.param("city", cityOf(req.param("address"))));
        f.put("from_xpoint", req.param("from_xpoint", ""));
        f.put("from_ypoint", req.param("from_ypoint", ""));
        f.put("remarks", req.param("remarks", "").trim());
        return f;
    }

    private static final String[] LINE_FIELDS = {"user_id", "parentid", "company_name", "route_name",
            "radiation_area", "company_pic", "contact_person", "company_tel", "company_tel_reserve",
            "company_address", "city", "xpoint", "ypoint", "promotion", "is_user", "create_time"};
    private static final String[] SUPPORT_FIELDS = {"user_id", "user_name", "support_name", "category",
            "support_phone", "support_address", "support_city", "from_xpoint", "from_ypoint", "remarks",
            "sjs", "end_time", "create_time"};

    private static Store.Table lines() {
        return Store.get().table(Store.LINES);
    }

    private static Store.Table supports() {
        return Store.get().table(Store.SUPPORTS);
    }

    /** A LINES row (null when there is none) with "" for the fields it lacks and "0" clicks. */
    static Map<String, String> line(String id) {
        return filled(lines().get(id), LINE_FIELDS, "clicks");
    }

    /** The LINES rows that match, filled as line(id) fills them. */
    private static List<Map<String, String>> findLines(Predicate<Map<String, String>> which) {
        return find(lines(), LINE_FIELDS, "clicks", which);
    }

    /** A SUPPORTS row (null when there is none) with "" for the fields it lacks and "0" onclicks. */
    static Map<String, String> support(String id) {
        return filled(supports().get(id), SUPPORT_FIELDS, "onclicks");
    }

    /** The SUPPORTS rows that match, filled as support(id) fills them. */
    private static List<Map<String, String>> findSupports(Predicate<Map<String, String>> which) {
        return find(supports(), SUPPORT_FIELDS, "onclicks", which);
    }

    private static List<Map<String, String>> find(Store.Table table, String[] fields, String counter,
            Predicate<Map<String, String>> which) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> r : table.all()) {
            if (which.test(filled(r, fields, counter))) {
                found.add(r);
            }
        }
        return found;
    }

    private static Map<String, String> filled(Map<String, String> row, String[] fields, String counter) {
        if (row == null) {
            return null;
        }
        for (String f : fields) {
            row.putIfAbsent(f, "");
        }
        if (!row.getOrDefault(counter, "").matches("\\d+")) {
            row.put(counter, "0");
        }
        return row;
    }

    /** The user's main line (parentid "0"), published or not, or null. */
    static Map<String, String> mainLine(String userId) {
        List<Map<String, String>> mine = findLines(r -> userId.equals(r.get("user_id")) && "0".equals(r.get("parentid")));
        return mine.isEmpty() ? null : mine.get(0);
    }

    /** The user's Store.COLLECTIONS rows of that line or support business (at most one). */
    private static List<Map<String, String>> collections(String userId, String collId, String type) {
        return Store.get().table(Store.COLLECTIONS).find(r -> userId.equals(r.get("user_id"))
                && collId.equals(r.get("coll_id")) && type.equals(r.get("type")));
    }

    /** A line some advert (Store.ADS) points at, by its special_id. */
    private static boolean advertised(String lineId) {
        return PromotionRoutes.runningAds().stream().anyMatch(r -> lineId.equals(r.get("special_id")));
    }

    /** "浙江省杭州市西湖区..." -> "杭州市", "北京市东城区" -> "北京市"; "" when the address names no city. */
    static String cityOf(String address) {
        String a = address == null ? "" : address.trim();
        int province = Math.max(a.indexOf("省"), a.indexOf("自治区") < 0 ? -1 : a.indexOf("自治区") + 2);
        a = a.substring(province + 1);
        int city = a.indexOf("市");
        return city < 0 ? "" : a.substring(0, city + 1);
    }
}
