/*
 * Server stand-in (the app's backend, which can't be had): one account as the backend keeps it.
 * Field names follow the app's domain classes (user_phone, membership = user_type, is_perfect =
 * user_flag, ...). Change a user's fields only while holding the Store's lock (every endpoint
 * runs under it; staff calls are Store methods).
 */
package server;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

public class User {
    public final String user_id;
    public String user_phone;
    /** The password exactly as the app sends it (its MD5 of the SHA-1 of what was typed). */
    public String user_pwd;
    /** The token of the last login, or null. */
    public String token;
    /** membership: 0 none yet, 100 car owner, 200 shipper, 300 logistics company, 400 support business. */
    public int user_type;
    /** is_perfect: 1 not registered for a role, 2 under review, 3 approved, 4 refused (5 = VIP, see flag()). */
    public int user_flag = 1;
    public String user_name = "";
    public String user_true_name = "";
    public String company_name = "";
    public String user_photo = "";
    /** Balance in whole yuan. A new account has none. */
    public long user_money;
    /** 速币 (subi). */
    public long subi;
    /** Last day of the VIP membership, or null when the user never bought one. */
    public LocalDate vip_end;
    public final String create_time;
    public String alipay = "";
    public String bank_card = "";
    /** 接单状态 ("0" not taking orders), answered as init's num. */
    public String accept = "1";
    /** Last reported position (UPDATE_LOGISTICS_URL). */
    public String xpoint = "";
    public String ypoint = "";
    public String address = "";
    public String location_time = "";
    /** Role registration details and anything else an area keeps per user (identity, registration, ...). */
    public final Map<String, String> profile = new LinkedHashMap<>();

    User(String user_id, String user_phone, String user_pwd, String create_time) {
        this.user_id = user_id;
        this.user_phone = user_phone;
        this.user_pwd = user_pwd;
        this.create_time = create_time;
    }

    public boolean isVip() {
        return vip_end != null && !vip_end.isBefore(LocalDate.now());
    }

    /** Staff approved the role registration (is_perfect 3, or 5 while a VIP): the role's rights hold. */
    public boolean approved() {
        return user_flag == 3;
    }

    /** The name other users see: the true name, else the registered name, else the phone. */
    public String shownName() {
        return !user_true_name.isEmpty() ? user_true_name : !user_name.isEmpty() ? user_name : user_phone;
    }

    /** is_perfect as the app reads it: 5 for an approved user whose VIP runs, else user_flag. */
    public int flag() {
        return user_flag == 3 && isVip() ? 5 : user_flag;
    }

    /** end_time as the app shows it (ChangeVIPActivity: "0" no VIP, else "N 天"): the VIP's days left. */
    public String endTime() {
        return isVip() ? String.valueOf(java.time.temporal.ChronoUnit.DAYS.between(LocalDate.now(), vip_end)) : "0";
    }

    public String profile(String key) {
        String v = profile.get(key);
        return v == null ? "" : v;
    }

    @Override
    public String toString() {
        return "User[" + user_id + " " + user_phone + " type=" + user_type + " flag=" + flag()
                + " money=" + user_money + " subi=" + subi + "]";
    }
}
