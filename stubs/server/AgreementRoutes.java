/*
 * Server stand-in (the app's backend, which can't be had): agreements:
 * AGREEMENT_LAUNCH_URL, AGREEMENT_FROM_MY_URL, DELETE_LAUNCH_URL, AGREEMENT_REFUSE_URL,
 * AGREEMENT_EFFECT_URL, AGREEMENT_CONTRACT_URL, AGREEMENT_RECEIPT_URL, AGREEMENT_UPLOAD_CAR_URL,
 * LOOK_LAUNCH_IMAGE_URL, AGREEMENT_CONFIRM_URL, USER_PHOTO_URL, ADD_COMMENT_URL, SEE_LOGISTICS_URL.
 * (AGREEMENT_SOURCE_CAR_URL / AGREEMENT_SOURCE_GOODS_URL, the profiles, are FindRoutes'.)
 *
 * An agreement (Store.AGREEMENTS, launch_id = its id) is sent by one user (from_user_id) to the
 * owner (to_user_id) of a car source (to_type "car", Store.CAR_SOURCES) or a goods source
 * (to_type "goods", Store.GOODS_SOURCES), both found by source_id and owned by their "user_id".
 * Its is_status moves as the two parties act:
 *   1 pending --(receiver accepts: effect)--> 2 effective --(goods owner: receipt)--> 6 done
 *   1 pending --(receiver: refuse)--> 3 refused;  1 pending --(sender: delete_launch)--> 4 cancelled
 *   2 effective --(either party: contract)--> 5 broken
 * The source is_status "3" while its agreement is effective, "1" again when it ends (ReleaseRoutes).
 * The lists: type 1 = pending, 2 = effective, 3 = history (broken and done); refused and cancelled
 * agreements leave the lists. Photos of an effective agreement go by image_flag, the "flag" of
 * LOOK_LAUNCH_IMAGE_URL: 1 the car owner uploads invoice and loading photos, 2 the goods owner
 * confirms them, 3 the car owner uploads the unloading order and unloading photos, 4 all done.
 * The car owner is the sender of a to_type "goods" agreement and the receiver of a "car" one.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AgreementRoutes implements Routes {
    static final String PENDING = "1", EFFECTIVE = "2", REFUSED = "3", CANCELLED = "4", BROKEN = "5", DONE = "6";
    /** What the app sends with AGREEMENT_LAUNCH_URL and reads back in the lists (AgreementInfo). */
    private static final String[] FORM = {
            "from_city_name", "from_address", "from_user", "from_phone", "consignee_city_name",
            "consignee_address", "consignee_name", "consignee_phone", "goods_type", "term", "price",
            "remarks", "first_party", "second_party", "driving", "car_name", "car_info"
    };
    private static final String[] PHOTOS = {"invoice", "loading", "unloading_order", "unloading_image"};

    @Override
    public void register(StandInServer server) {
        server.route("agreement/launch", this::launch);
        server.route("agreement/from_my_agreement", this::list);
        server.route("agreement/delete_launch", req -> act(req, "delete"));
        server.route("agreement/refuse", req -> act(req, "refuse"));
        server.route("agreement/effect", req -> act(req, "effect"));
        server.route("agreement/contract", req -> act(req, "contract"));
        server.route("agreement/receipt", req -> act(req, "receipt"));
        server.route("agreement/upload_car", this::uploadCar);
        server.route("agreement/look_launch_image", this::lookImages);
        server.route("agreement/confirm", this::confirm);
        server.route("user/user_photo", this::userPhoto);
        server.route("comment/add_comment", this::addComment);
        server.route("logistics/see_logistics", this::seeLogistics);
    }

    static Store.Table agreements() {
        return Store.get().table(Store.AGREEMENTS);
    }

    /** The agreement named by launch_id; an unknown one answers 202. */
    static Map<String, String> agreement(Request req) {
        Map<String, String> a = agreements().get(req.param("launch_id"));
        if (a == null) {
            throw new Reply.Refusal(Reply.of(202, "协议不存在"));
        }
        return a;
    }

    /** The car or goods source an agreement of this to_type points at, or null. */
    static Map<String, String> source(String toType, String sourceId) {
        Store.Table t = "car".equals(toType) || "goods".equals(toType) ? FindRoutes.sourceTable(toType) : null;
        return t == null ? null : t.get(sourceId);
    }

    /** The car owner's user id: the sender of a "goods" agreement, the receiver of a "car" one. */
    static String carOwner(Map<String, String> a) {
        return "goods".equals(a.get("to_type")) ? a.get("from_user_id") : a.get("to_user_id");
    }

    static String goodsOwner(Map<String, String> a) {
        return "goods".equals(a.get("to_type")) ? a.get("to_user_id") : a.get("from_user_id");
    }

    /** SendAgreementActivity.submitAgreement: token, to_user_id, to_type, source_id and the form. */
    Object launch(Request req) {
        User u = req.user();
        if (req.lacks("to_user_id", "to_type", "source_id", "from_address", "from_user", "from_phone",
                "consignee_city_name", "consignee_address", "consignee_name", "consignee_phone", "goods_type",
                "car_name", "car_info", "term", "price")) {
            return Reply.missing();
        }
        User to = Store.get().userById(req.param("to_user_id"));
        Map<String, String> source = source(req.param("to_type"), req.param("source_id"));
        if (to == null || source == null || !to.user_id.equals(source.get("user_id"))) {
            return Reply.of(202, "货源或车源不存在");
        }
        if (to.user_id.equals(u.user_id)) {
            return Reply.of(203, "不能向自己发起协议");
        }
        if (!u.approved()) {
            return Reply.of(203, "您的资料尚未通过审核,不能发起协议");
        }
        if (u.user_type == 400 || ("goods".equals(req.param("to_type")) && u.user_type == 200)) {
            return Reply.of(203, "您的身份不能向该信息发起协议");
        }
        String toType = req.param("to_type");
        String sourceId = req.param("source_id");
        String from = u.user_id;
        if (!agreements().find(a -> from.equals(a.get("from_user_id")) && toType.equals(a.get("to_type"))
                && sourceId.equals(a.get("source_id"))
                && (PENDING.equals(a.get("is_status")) || EFFECTIVE.equals(a.get("is_status")))).isEmpty()) {
            return Reply.of(203, "您已对该信息发起过协议");
        }
        Map<String, String> a = new LinkedHashMap<>();
        a.put("from_user_id", u.user_id);
        a.put("to_user_id", to.user_id);
        a.put("to_type", toType);
        a.put("source_id", sourceId);
        for (String f : FORM) {
            a.put(f, req.param(f, ""));
        }
        a.put("is_status", PENDING);
        a.put("create_time", Store.now());
        a.put("effect_time", "");
        a.put("image_flag", "1");
        a.put("from_comment", "0");
        a.put("to_comment", "0");
        String id = agreements().insert(a);
        return Reply.ok("协议发起成功,等待对方确认").with("launch_id", id);
    }

    /** AgreementFragment.requestAgreements: user_id, type (1 pending, 2 effective, 3 history), page. */
    Object list(Request req) {
        if (req.lacks("user_id", "type")) {
            return Reply.missing();
        }
        User me = req.userById();
        String type = req.param("type");
        List<Map<String, String>> mine = agreements().find(a -> (me.user_id.equals(a.get("from_user_id"))
                || me.user_id.equals(a.get("to_user_id"))) && inList(type, a.get("is_status")));
        Collections.reverse(mine);
        List<Map<String, String>> page = req.page(mine);
        List<Map<String, String>> data = new ArrayList<>();
        for (Map<String, String> a : page) {
            boolean sent = me.user_id.equals(a.get("from_user_id"));
            User other = Store.get().userById(sent ? a.get("to_user_id") : a.get("from_user_id"));
            Map<String, String> d = new LinkedHashMap<>();
            d.put("launch_id", a.get("id"));
            d.put("is_status", a.get("is_status"));
            d.put("create_time", a.get("create_time"));
            d.put("effect_time", a.get("effect_time"));
            d.put("user_true_name", other.user_true_name);
            d.put("user_phone", other.user_phone);
            d.put("user_photo", other.user_photo);
            d.put("source_id", a.get("source_id"));
            d.put("type", sent ? "1" : "2");
            d.put("to_type", a.get("to_type"));
            d.put("from_user_id", a.get("from_user_id"));
            d.put("to_user_id", a.get("to_user_id"));
            d.put("is_comment", a.get(sent ? "from_comment" : "to_comment"));
            for (String f : FORM) {
                d.put(f, a.get(f));
            }
            data.add(d);
        }
        return Reply.list("获取成功", data);
    }

    private static boolean inList(String type, String status) {
        switch (type) {
            case "1":
                return PENDING.equals(status);
            case "2":
                return EFFECTIVE.equals(status);
            case "3":
                return BROKEN.equals(status) || DONE.equals(status);
            default:
                return false;
        }
    }

    /**
     * AgreementFragment.requestLaunchInfo and WatchAgreementActivity.postSign: token, launch_id.
     * Who may do what in which state is in the header; anything else is refused with 203.
     */
    Object act(Request req, String action) {
        User u = req.user();
        Map<String, String> a = agreement(req);
        boolean sender = u.user_id.equals(a.get("from_user_id"));
        boolean receiver = u.user_id.equals(a.get("to_user_id"));
        String status = a.get("is_status");
        Map<String, String> change = new LinkedHashMap<>();
        String msg;
        switch (action) {
            case "delete":
                if (!sender || !PENDING.equals(status)) {
                    return Reply.of(203, "只能取消自己发起的待确认协议");
                }
                change.put("is_status", CANCELLED);
                msg = "协议已取消";
                break;
            case "refuse":
                if (!receiver || !PENDING.equals(status)) {
                    return Reply.of(203, "只能拒绝对方发来的待确认协议");
                }
                change.put("is_status", REFUSED);
                msg = "已拒绝该协议";
                break;
            case "effect":
                if (!receiver || !PENDING.equals(status)) {
                    return Reply.of(203, "只能接受对方发来的待确认协议");
                }
                change.put("is_status", EFFECTIVE);
                change.put("effect_time", Store.now());
                sourceStatus(a, "3");
                msg = "协议已生效";
                break;
            case "contract":
                if (!(sender || receiver) || !EFFECTIVE.equals(status)) {
                    return Reply.of(203, "只能对生效中的协议毁约");
                }
                change.put("is_status", BROKEN);
                change.put("break_user_id", u.user_id);
                sourceStatus(a, "1");
                msg = "已毁约";
                break;
            default: // receipt
                if (!u.user_id.equals(goodsOwner(a)) || !EFFECTIVE.equals(status)) {
                    return Reply.of(203, "只有货主能对生效中的协议确认收货");
                }
                change.put("is_status", DONE);
                change.put("finish_time", Store.now());
                sourceStatus(a, "1");
                msg = "已确认收货";
                break;
        }
        agreements().update(a.get("id"), change);
        return Reply.ok(msg);
    }

    /** The source's is_status: "3" while an agreement on it is under way, "1" again when it ends (ReleaseRoutes). */
    private static void sourceStatus(Map<String, String> a, String status) {
        Map<String, String> change = new LinkedHashMap<>();
        change.put("is_status", status);
        FindRoutes.sourceTable(a.get("to_type")).update(a.get("source_id"), change);
    }

    /**
     * CarsUpLoadImgActivity.submitOrder: launch_id, user_id, image_address (flags 1 and 3) and the
     * two photo URLs of the flag: invoice and loading at 1, unloading_order and unloading_image at 3.
     */
    Object uploadCar(Request req) {
        if (req.lacks("launch_id", "user_id")) {
            return Reply.missing();
        }
        Map<String, String> a = agreement(req);
        if (!req.param("user_id").equals(carOwner(a)) || !EFFECTIVE.equals(a.get("is_status"))) {
            return Reply.of(203, "只有车主能为生效中的协议上传照片");
        }
        Map<String, String> change = new LinkedHashMap<>();
        if ("1".equals(a.get("image_flag")) && !req.lacks("invoice", "loading")) {
            change.put("invoice", req.param("invoice"));
            change.put("loading", req.param("loading"));
            change.put("loading_address", req.param("image_address", ""));
            change.put("image_flag", "2");
        } else if ("3".equals(a.get("image_flag")) && !req.lacks("unloading_order", "unloading_image")) {
            change.put("unloading_order", req.param("unloading_order"));
            change.put("unloading_image", req.param("unloading_image"));
            change.put("unloading_address", req.param("image_address", ""));
            change.put("image_flag", "4");
        } else {
            return Reply.of(203, "照片不全或不是此时应上传的照片");
        }
        agreements().update(a.get("id"), change);
        return Reply.ok("提交成功");
    }

    /**
     * CarsUpLoadImgActivity, GoodsUpLoadImgActivity, WatchAgreementActivity: launch_id. The photos
     * (the stored images stand for their thumbnails too), the flag, and the address of the last
     * photos taken.
     */
    Object lookImages(Request req) {
        Map<String, String> a = agreement(req);
        Map<String, String> d = new LinkedHashMap<>();
        for (String p : PHOTOS) {
            String url = a.containsKey(p) ? a.get(p) : "";
            d.put(p, url);
            d.put(p + "_thumb", url);
        }
        String unloading = a.get("unloading_address");
        d.put("image_address", unloading != null ? unloading : a.containsKey("loading_address") ? a.get("loading_address") : "");
        return Reply.ok("获取成功").with("flag", Integer.parseInt(a.get("image_flag"))).with("data", d);
    }

    /** GoodsUpLoadImgActivity.submitLaunch: launch_id; the goods owner confirms the loading photos (flag 2 to 3). */
    Object confirm(Request req) {
        Map<String, String> a = agreement(req);
        if (!EFFECTIVE.equals(a.get("is_status")) || !"2".equals(a.get("image_flag"))) {
            return Reply.of(203, "没有待确认的装货照片");
        }
        Map<String, String> change = new LinkedHashMap<>();
        change.put("image_flag", "3");
        agreements().update(a.get("id"), change);
        return Reply.ok("确认成功");
    }

    /**
     * SendAgreementActivity.sendSourceRequest: user_phone (the sender's own) and source_id (a goods
     * source, or none when the agreement goes to a car). 200 with the sender's photo and the term
     * of the goods source (today plus the days its end_time allows, written as the app's date picker
     * does), 201 with the photo alone when there is no source.
     */
    Object userPhoto(Request req) {
        User u = Store.get().userByPhone(req.param("user_phone"));
        if (u == null) {
            return Reply.of(202, "用户不存在");
        }
        if (req.lacks("source_id")) {
            return Reply.of(201, "获取成功").with("path", u.user_photo);
        }
        Map<String, String> goods = Store.get().table(Store.GOODS_SOURCES).get(req.param("source_id"));
        if (goods == null) {
            return Reply.of(202, "货源不存在").with("path", u.user_photo);
        }
        // end_time is an SP_END_TIME key, labelled N天 (一天 … 九天).
        String within = FindRoutes.dictValue("SP_END_TIME", goods.get("end_time"));
        int days = within.isEmpty() ? 0 : "一两三四五六七八九".indexOf(within.charAt(0)) + 1;
        LocalDate d = LocalDate.now().plusDays(days);
        String term = within.isEmpty() ? "" : d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
        return Reply.ok("获取成功").with("path", u.user_photo).with("term", term);
    }

    /**
     * EvaluateAcitivity.submitEvaluation: token, launch_id, to_user_id, content, type (1 good, 2
     * fair, 3 poor). Each party rates the other once, after the agreement ended (done or broken).
     */
    Object addComment(Request req) {
        User u = req.user();
        if (req.lacks("launch_id", "to_user_id", "content", "type")) {
            return Reply.missing();
        }
        Map<String, String> a = agreement(req);
        boolean sender = u.user_id.equals(a.get("from_user_id"));
        String other = sender ? a.get("to_user_id") : a.get("from_user_id");
        String mark = sender ? "from_comment" : "to_comment";
        if (!(sender || u.user_id.equals(a.get("to_user_id"))) || !other.equals(req.param("to_user_id"))
                || !req.param("type").matches("[123]")) {
            return Reply.of(203, "评价对象有误");
        }
        if (!DONE.equals(a.get("is_status")) && !BROKEN.equals(a.get("is_status"))) {
            return Reply.of(203, "协议尚未结束,不能评价");
        }
        if ("1".equals(a.get(mark))) {
            return Reply.of(203, "您已评价过该协议");
        }
        Map<String, String> c = new LinkedHashMap<>();
        c.put("launch_id", a.get("id"));
        c.put("from_user_id", u.user_id);
        c.put("to_user_id", other);
        c.put("type", req.param("type"));
        c.put("content", req.param("content"));
        c.put("create_time", Store.now());
        String id = Store.get().table(Store.COMMENTS).insert(c);
        Map<String, String> change = new LinkedHashMap<>();
        change.put(mark, "1");
        agreements().update(a.get("id"), change);
        return Reply.ok("评价成功").with("comment_id", id);
    }

    /**
     * AgreementFragment's LogisticsClickListener: user_phone of the car owner. The position his
     * MainActivity last reported through UPDATE_LOGISTICS_URL (AccountRoutes).
     */
    Object seeLogistics(Request req) {
        User u = Store.get().userByPhone(req.param("user_phone"));
        if (u == null) {
            return Reply.of(202, "用户不存在");
        }
        if (u.xpoint.isEmpty()) {
            return Reply.of(201, "暂无该车主的位置信息");
        }
        Map<String, String> d = new LinkedHashMap<>();
        d.put("xpoint", u.xpoint);
        d.put("ypoint", u.ypoint);
        d.put("address", u.address);
        d.put("last_logistics_time", u.location_time);
        return Reply.ok("获取成功").with("data", d);
    }
}
