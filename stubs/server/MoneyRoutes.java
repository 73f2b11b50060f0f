/*
 * Server stand-in (the app's backend, which can't be had): money, withdraw, exchange,
 * records, VIP, payment order: USER_MONEY_URL, ACCOUNT_INFORMATION_URL,
 * TURN_OUT_MONEY_URL, CONVERT_SUBI_URL, BILL_MONEY_URL, RECHARGE_VIP_URL, PAYMENT_ORDER_URL.
 * Nothing here may make a payment: recharging stays unpaid (a WeChat order is stored NOTPAY and
 * nothing ever pays it). Only staff (Store.credit) put money into an account.
 *
 * Every money movement writes a row into Store.BILLS through bill(...), which other areas call
 * too (pay-per-view deductions, line adverts): user_id, state_type (what it was), str (the amount as shown),
 * is_status ("1" under review, "2" done, "3" withdrawal failed), count_type ("1" money in,
 * "2" money out), create_time. BILL_MONEY_URL answers them, newest first.
 */
package server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MoneyRoutes implements Routes {
    /** Prepay orders asked for through PAYMENT_ORDER_URL (never paid here). */
    public static final String PAY_ORDERS = "wxpay_order";

    @Override
    public void register(StandInServer server) {
        server.route("user/user_money", this::userMoney);
        server.route("user/account_information", this::accountInformation);
        server.route("money/turn_out_money", this::turnOutMoney);
        server.route("money/convert_subi", this::convertSubi);
        server.route("money/bill_money", this::billMoney);
        server.route("money/rechange_vip", this::rechargeVip);
        server.route("wxpay/payment_order", this::paymentOrder);
    }

    /** Writes one record of a money movement (call it under the Store's lock, as endpoints run). */
    public static void bill(User u, String stateType, String str, String isStatus, String countType) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("user_id", u.user_id);
        row.put("state_type", stateType);
        row.put("str", str);
        row.put("is_status", isStatus);
        row.put("count_type", countType);
        row.put("create_time", Store.now());
        Store.get().table(Store.BILLS).insert(row);
    }

    /** MyAccountFragment: token; AccountInfoRequestCallback reads AccountInfo. */
    Object userMoney(Request req) {
        User u = req.user();
        Map<String, Object> d = AccountRoutes.profile(u);
        d.put("user_true_name", u.user_true_name);
        return Reply.ok("获取成功").with("data", d);
    }

    /**
     * AccountInfoFragment: token alone loads the accounts; with alipay, wechat, bank_card and
     * bank_name (all four are sent, empty ones empty) they are saved. AccountInfoCallback reads
     * AccountDatasInfo.
     */
    Object accountInformation(Request req) {
        User u = req.user();
        if (req.param("alipay") != null || req.param("bank_card") != null) {
            u.alipay = req.param("alipay", "").trim();
            u.bank_card = req.param("bank_card", "").trim();
            u.profile.put("wechat", req.param("wechat", "").trim());
            u.profile.put("bank_name", req.param("bank_name", "").trim());
            return Reply.ok("修改成功");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_true_name", u.user_true_name);
        d.put("user_phone", u.user_phone);
        d.put("alipay", u.alipay);
        d.put("wechat", u.profile("wechat"));
        d.put("bank_card", u.bank_card);
        d.put("bank_name", u.profile("bank_name"));
        return Reply.ok("获取成功").with("data", d);
    }

    /**
     * DrawMoneyFragment: token, type (alipay or bank), money, remarks. The amount leaves the
     * balance at once and the withdrawal waits for staff (is_status 1). 202: balance too low.
     */
    Object turnOutMoney(Request req) {
        User u = req.user();
        if (req.lacks("type", "money")) {
            return Reply.missing();
        }
        long money = req.longParam("money", -1);
        if (money < 0) {
            return Reply.of(201, "无效的金额");
        }
        String type = req.param("type");
        String account = "bank".equals(type) ? u.bank_card : "alipay".equals(type) ? u.alipay : "";
        if (account.isEmpty()) {
            return Reply.of(201, "请先设置账号信息");
        }
        if (money < 100) {
            return Reply.of(201, "最小提现金额为100");
        }
        if (!Store.get().debitMoney(u, money)) {
            return Reply.of(202, "余额不足");
        }
        bill(u, "提现", "-" + money + "元 (" + account + ")", "1", "2");
        return Reply.ok("提现申请已提交");
    }

    /** ExchangeSubiFragment: token, money (yuan); 速币 at the exchange_subi rate. 202: balance too low. */
    Object convertSubi(Request req) {
        User u = req.user();
        long money = req.longParam("money", 0);
        if (money <= 0) {
            return Reply.of(201, "无效的金额");
        }
        long subi = money * Store.get().contentLong("exchange_subi", 0);
        if (!Store.get().debitMoney(u, money)) {
            return Reply.of(202, "余额不足");
        }
        u.subi += subi;
        bill(u, "兑换速币", "-" + money + "元 +" + subi + "速币", "2", "2");
        return Reply.ok("兑换成功").with("subi", String.valueOf(u.subi));
    }

    /**
     * ExpenseRecoderFragment: token, type ("1" unfinished, "2" finished, empty for all), page,
     * page_rows (10 when not sent). num is the page's count.
     */
    Object billMoney(Request req) {
        User u = req.user();
        String type = req.param("type", "");
        List<Map<String, String>> rows = Store.get().table(Store.BILLS).find(r -> u.user_id.equals(r.get("user_id"))
                && ("1".equals(type) ? "1".equals(r.get("is_status"))
                : !"2".equals(type) || !"1".equals(r.get("is_status"))));
        Collections.reverse(rows);
        List<Map<String, String>> page = new ArrayList<>();
        for (Map<String, String> r : req.page(rows)) {
            Map<String, String> item = new LinkedHashMap<>();
            for (String key : new String[] {"state_type", "create_time", "is_status", "str", "count_type"}) {
                item.put(key, r.get(key));
            }
            page.add(item);
        }
        return Reply.list("获取成功", page);
    }

    /**
     * ChangeVIPActivity: token, year (1 to 3) at vip_money a year. The VIP end grows by the years
     * bought, from today or from the running VIP's end. 202: balance too low.
     */
    Object rechargeVip(Request req) {
        User u = req.user();
        int years = req.intParam("year", 0);
        if (years < 1 || years > 3) {
            return Reply.of(201, "请选择开通年限");
        }
        long cost = years * Store.get().contentLong("vip_money", 0);
        if (!Store.get().debitMoney(u, cost)) {
            return Reply.of(202, "余额不足");
        }
        LocalDate from = u.isVip() ? u.vip_end : LocalDate.now();
        u.vip_end = from.plusYears(years);
        bill(u, "开通VIP" + years + "年", "-" + cost + "元", "2", "2");
        return Reply.ok("开通成功").with("end_time", u.endTime());
    }

    /**
     * WXPayEntryActivity: user_id, token, money, spbill_create_ip. Stores a prepay order (NOTPAY)
     * and answers its prepayid; nothing is credited, and no one here ever pays the order.
     */
    Object paymentOrder(Request req) {
        User u = req.user();
        double money;
        try {
            money = Double.parseDouble(req.param("money", "").trim());
        } catch (NumberFormatException e) {
            return Reply.of(201, "请输入充值金额");
        }
        if (money <= 0) {
            return Reply.of(201, "请输入充值金额");
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("user_id", u.user_id);
        order.put("money", req.param("money").trim());
        order.put("spbill_create_ip", req.param("spbill_create_ip", ""));
        order.put("trade_state", "NOTPAY");
        order.put("create_time", Store.now());
        Store.Table orders = Store.get().table(PAY_ORDERS);
        String id = orders.insert(order);
        String prepayid = "wx" + Store.now().replaceAll("[^0-9]", "") + String.format("%06d", Integer.parseInt(id));
        orders.update(id, Collections.singletonMap("prepayid", prepayid));
        return Reply.ok("下单成功").with("prepayid", prepayid);
    }
}
