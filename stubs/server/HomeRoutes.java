/*
 * Server stand-in (the app's backend, which can't be had): sections B and D (home banners, a
 * user's credit, role registration): ADVERT_URL, USER_COMMENT_LIST_URL, PERFECT_USER_URL,
 * EXAMINE_USER_INFO_URL.
 *
 * Records read here: Store.ADS rows of type "special" (a line's bought advert, as PromotionRoutes
 * keeps it: special_id, image1, end_time yyyy-MM-dd, the last day it runs) whose line is still in
 * Store.LINES. Store.COMMENTS rows, each by from_user_id (its author) with type 1 good / 2 medium /
 * 3 poor, content, create_time, and what it is about: to_user_id and launch_id for an agreement's
 * party (AgreementRoutes), special_id or support_id for a line or support business (LineRoutes).
 * comments(...) answers a page of them and praise(...) the share of good ratings for every area.
 * Role registration keeps its photos, identity and the staff's reason for a refusal in User.profile.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class HomeRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.route("advert/advert", this::advert);
        server.route("comment/user_comment_list", this::userCommentList);
        server.route("user/perfect", this::perfect);
        server.route("user/examine_user_info", this::examineUserInfo);
    }

    /**
     * HomeFragment (type = the user's membership): the home banners, MyAdvertInfo
     * {data: [{id, image1, image2, special_id, type}]}. Lines' bought adverts that still run come
     * first (type "special", a tap opens the line), then the adverts the staff keep in content.json.
     */
    Object advert(Request req) {
        List<Map<String, String>> items = new ArrayList<>();
        for (Map<String, String> ad : PromotionRoutes.runningAds()) {
            String specialId = ad.get("special_id");
            if (specialId == null || Store.get().table(Store.LINES).get(specialId) == null) {
                continue;
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", "special_" + ad.get("id"));
            item.put("image1", req.url(ad.get("image1")));
            item.put("image2", req.url(ad.get("image2")));
            item.put("special_id", specialId);
            item.put("type", "special");
            items.add(item);
        }
        for (JsonElement e : Store.get().content().getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            Map<String, String> item = new LinkedHashMap<>();
            for (String key : new String[] { "id", "image1", "image2", "special_id", "type" }) {
                item.put(key, a.has(key) ? a.get(key).getAsString() : "");
            }
            item.put("image1", req.url(item.get("image1")));
            item.put("image2", req.url(item.get("image2")));
            items.add(item);
        }
        return Reply.list("获取成功", items);
    }

    /**
     * CreditDetailActivity: user_id, page, page_rows (blank: 1 and 10). MyCreditDetailInfo: the
     * comments about the user (comments(...)) and user_id.
     */
    Object userCommentList(Request req) {
        if (req.lacks("user_id")) {
            return Reply.missing();
        }
        String userId = req.param("user_id").trim();
        return comments(req, c -> userId.equals(c.get("to_user_id"))).with("user_id", userId);
    }

    /**
     * A page (page, page_rows) of the Store.COMMENTS rows that match, newest first: num is the page's
     * count, all_num all of them, praise the share of good ones; data [{type, content, create_time,
     * user_name (the author's shown name)}].
     */
    static Reply comments(Request req, Predicate<Map<String, String>> which) {
        List<Map<String, String>> all = Store.get().table(Store.COMMENTS).find(which);
        Collections.reverse(all);
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> c : req.page(all)) {
            User author = Store.get().userById(c.get("from_user_id"));
            Map<String, String> item = new LinkedHashMap<>();
            item.put("type", c.get("type"));
            item.put("content", c.get("content"));
            item.put("create_time", c.get("create_time"));
            item.put("user_name", author == null ? "" : author.shownName());
            page.add(item);
        }
        return Reply.list("获取成功", page)
                .with("all_num", String.valueOf(all.size()))
                .with("praise", praise(all, "type"));
    }

    /** 好评率 of some ratings: the share whose typeKey is "1" (good), rounded ("92%"), or "暂无" when there are none. */
    static String praise(List<Map<String, String>> ratings, String typeKey) {
        if (ratings.isEmpty()) {
            return "暂无";
        }
        long good = ratings.stream().filter(c -> "1".equals(c.get(typeKey))).count();
        return Math.round(good * 100.0 / ratings.size()) + "%";
    }

    /**
     * UserRegActivity, _LogisticsRegActivity, _GoodsAndSuppRegActivity: token, membership (100 car owner, 200 shipper, 300 logistics company, 400
     * support business), user_name, company_name (300), identity (the ID card number, when sent)
     * and the uploaded photos' URLs: user_photo, driving_license (100), registration (100),
     * business_license (300), identity_photo (when sent). A photo or identity not sent keeps the
     * one sent before (edit after a refusal). The registration then waits for the staff
     * (is_perfect 2) until Store.approve / refuse.
     */
    Object perfect(Request req) {
        User u = req.user();
        if (req.lacks("membership", "user_name")) {
            return Reply.missing();
        }
        int membership = req.intParam("membership", 0);
        if (membership != 100 && membership != 200 && membership != 300 && membership != 400) {
            return Reply.of(201, "用户类型错误");
        }
        if (membership == 300 && req.lacks("company_name")) {
            return Reply.of(201, "公司名称不能为空");
        }
        String[] photos = { "user_photo", "driving_license", "registration", "business_license", "identity_photo" };
        Map<String, String> sent = new LinkedHashMap<>();
        for (String p : photos) {
            sent.put(p, req.param(p, p.equals("user_photo") ? u.user_photo : u.profile(p)));
        }
        List<String> needed = new ArrayList<>();
        needed.add("user_photo");
        if (membership == 100) {
            needed.add("driving_license");
            needed.add("registration");
        } else if (membership == 300) {
            needed.add("business_license");
        }
        for (String p : needed) {
            if (sent.get(p) == null || sent.get(p).isEmpty()) {
                return Reply.of(201, "请上传所需照片");
            }
        }
        u.user_type = membership;
        u.user_name = req.param("user_name").trim();
        if (membership == 300) {
            u.company_name = req.param("company_name").trim();
        }
        u.user_photo = sent.get("user_photo");
        for (String p : photos) {
            if (!p.equals("user_photo")) {
                u.profile.put(p, sent.get(p));
            }
        }
        u.profile.put("identity", req.param("identity", u.profile("identity")).trim());
        u.profile.remove("message");
        u.user_flag = 2;
        return Reply.ok("提交成功,请等待审核");
    }

    /**
     * UserRegActivity, _LogisticsRegActivity, _GoodsAndSuppRegActivity in edit mode (after a
     * refusal): token. UserCarsRegInfo's data: what was registered, is_perfect, and message, the
     * staff's reason for a refusal.
     */
    Object examineUserInfo(Request req) {
        User u = req.user();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("membership", u.user_type == 0 ? "" : String.valueOf(u.user_type));
        d.put("user_phone", u.user_phone);
        d.put("user_name", u.user_name);
        d.put("identity", u.profile("identity"));
        d.put("identity_photo", u.profile("identity_photo"));
        d.put("is_perfect", String.valueOf(u.flag()));
        d.put("message", u.profile("message"));
        d.put("registration", u.profile("registration"));
        d.put("user_photo", u.user_photo);
        d.put("company_name", u.company_name);
        d.put("driving_license", u.profile("driving_license"));
        d.put("business_license", u.profile("business_license"));
        return Reply.ok("获取成功").with("data", d);
    }
}
