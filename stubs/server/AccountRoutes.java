/*
 * Server stand-in (the app's backend, which can't be had): start and account:
 * VERSION_URL, CHECK_LOGIN_URL, LOGIN_URL, RESET_PWD_URL, INITIALISE_USER_URL,
 * UPDATE_LOGISTICS_URL, FEEDBACK_URL, FAQ_URL, NOTICE_LIST_URL, USER_INFO_URL.
 * Passwords are kept and compared exactly as the app sends them (its MD5 of the SHA-1).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers the app's start and account requests from the shared Store: register binds each path to
 * a handler, and each handler builds a Reply with a code and message, sometimes changing a User or
 * the Store on the way. The version check tests maintenance before it looks at user_version, so
 * 70001 comes back even when that parameter is absent. It then gives 202 when the sent version is
 * not older and the download details otherwise. Versions compare part by part with absent parts as
 * 0, so 1.2.10 is newer than 1.2.9 and 1.2 equals 1.2.0.
 */
public class AccountRoutes implements Routes {

    @Override
    public void register(StandInServer server) {
        server.route("version/version", this::version);
        server.route("login/checklogin", this::checkLogin);
        server.route("login/login", this::login);
        server.route("login/reset_pwd", this::resetPwd);
        server.route("user/initialise", this::initialise);
        server.route("logistics/update_logistics", this::updateLogistics);
        server.route("feedback/feedback", this::feedback);
        server.route("faq/faq", this::faq);
        server.route("notice/noticeList", this::noticeList);
        server.route("user/user_info", this::userInfo);
    }

    /** SplashVersionCheckThread (GET) and AboutActivity (POST) send user_version, the versionName. */
    Object version(Request req) {
        JsonObject v = Store.get().content().getAsJsonObject("version");
        if (v.has("maintenance") && v.get("maintenance").getAsBoolean()) {
            return Reply.of(70001, v.get("maintenance_msg").getAsString());
        }
        if (req.lacks("user_version")) {
            return Reply.missing();
        }
        String current = v.get("versionName").getAsString();
        int cmp;
        try {
            cmp = compareVersions(req.param("user_version").trim(), current);
        } catch (NumberFormatException e) {
            return Reply.of(201, "版本号错误");
        }
        if (cmp >= 0) {
            return Reply.of(202, "已经是最新版本");
        }
        return Reply.ok(v.get("message").getAsString())
                .with("version", current)
                .with("download_link", req.url(v.get("download").getAsString()))
                .with("is_renew", v.get("is_renew").getAsInt());
    }

    /** "1.2.10" against "1.2.9", part by part. */
    static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }

    /** RegistHandler: user_phone, user_pwd; RegistActivity shows msg and closes on "200". */
    Object checkLogin(Request req) {
        if (req.lacks("user_phone", "user_pwd")) {
            return Reply.missing();
        }
        User u = Store.get().register(req.param("user_phone").trim(), req.param("user_pwd"));
        if (u == null) {
            return Reply.of(201, "该手机号已注册");
        }
        return Reply.ok("注册成功");
    }

    /** LoginActivity, NewLoginUtils: 200 with token, 201 wrong password, 202 no such user. */
    Object login(Request req) {
        if (req.lacks("user_phone", "user_pwd")) {
            return Reply.missing();
        }
        User u = Store.get().userByPhone(req.param("user_phone").trim());
        if (u == null) {
            return Reply.of(202, "用户不存在");
        }
        if (!u.user_pwd.equals(req.param("user_pwd"))) {
            return Reply.of(201, "密码错误");
        }
        return Reply.ok("登录成功").with("token", Store.get().tokenFor(u));
    }

    /** ForgetPwdHandler, ForgetPwdHandler2: user_phone and the new user_pwd; the old token ends. */
    Object resetPwd(Request req) {
        if (req.lacks("user_phone", "user_pwd")) {
            return Reply.missing();
        }
        User u = Store.get().userByPhone(req.param("user_phone").trim());
        if (u == null) {
            return Reply.of(202, "该手机号未注册");
        }
        u.user_pwd = req.param("user_pwd");
        Store.get().dropToken(u);
        return Reply.ok("密码修改成功");
    }

    /** The account fields InitInfo, VIPCenterInfo and AccountInfo (MoneyRoutes) read. */
    static Map<String, Object> profile(User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_name", u.user_name);
        d.put("user_phone", u.user_phone);
        d.put("is_perfect", String.valueOf(u.flag()));
        d.put("membership", String.valueOf(u.user_type));
        d.put("create_time", u.create_time);
        d.put("user_money", String.valueOf(u.user_money));
        d.put("subi", String.valueOf(u.subi));
        d.put("end_time", u.endTime());
        d.put("user_photo", u.user_photo);
        return d;
    }

    /** MainActivity.requestToken: token; InitResponseCallback reads InitInfo. */
    Object initialise(Request req) {
        User u = req.user();
        Map<String, Object> d = profile(u);
        d.put("user_id", u.user_id);
        d.put("vip_money", Store.get().contentString("vip_money", ""));
        d.put("alipay", u.alipay);
        d.put("bank_card", u.bank_card);
        d.put("exchange_subi", Store.get().contentString("exchange_subi", ""));
        d.put("num", u.accept);
        d.put("company_name", u.company_name);
        return Reply.ok("初始化成功").with("data", d);
    }

    /** MainActivity.LocationHandler: user_id, xpoint, ypoint, address; LogResponseCallback logs it. */
    Object updateLogistics(Request req) {
        if (req.lacks("user_id", "xpoint", "ypoint")) {
            return Reply.missing();
        }
        User u = req.userById();
        u.xpoint = req.param("xpoint");
        u.ypoint = req.param("ypoint");
        u.address = req.param("address", "");
        u.location_time = Store.now();
        return Reply.ok("位置更新成功");
    }

    /** FeedbackActivity: phone_type, user_id, content, feedback_type; FeedbackCallback closes on 200. */
    Object feedback(Request req) {
        if (req.lacks("content")) {
            return Reply.missing();
        }
        Map<String, String> f = new LinkedHashMap<>();
        f.put("user_id", req.param("user_id", ""));
        f.put("phone_type", req.param("phone_type", ""));
        f.put("feedback_type", req.param("feedback_type", ""));
        f.put("content", req.param("content"));
        f.put("create_time", Store.now());
        Store.get().addFeedback(f);
        return Reply.ok("反馈成功,感谢您的宝贵意见");
    }

    /** HelpActivity (DefaultHttpClient, type=android): num, and data as [{question, answer}]. */
    Object faq(Request req) {
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement e : Store.get().content().getAsJsonArray("faq")) {
            items.add(e.deepCopy());
        }
        return Reply.list("获取成功", items);
    }

    /** MessageCenterActivity: user_id, page (required), page_rows (default 10); num is the page's count, data [{id, title, content, create_time}]. */
    Object noticeList(Request req) {
        if (req.lacks("page")) {
            return Reply.missing();
        }
        JsonArray notices = Store.get().content().getAsJsonArray("notices");
        List<JsonElement> all = new ArrayList<>();
        for (JsonElement e : notices) {
            all.add(e.deepCopy());
        }
        Collections.reverse(all);
        return Reply.list("获取成功", req.page(all));
    }

    /** VIPCenterFragment: token; VipInfoCallback reads VIPCenterInfo. */
    Object userInfo(Request req) {
        User u = req.user();
        Map<String, Object> d = profile(u);
        return Reply.ok("获取成功").with("data", d);
    }
}
