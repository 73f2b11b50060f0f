/*
 * Walks the VIP centre and the money screens behind it: the menu for each user kind and the notice
 * bell, the payout account, withdrawing, exchanging yuan for 速币, the trading record tabs, buying
 * two years of VIP, and a recharge that stays unpaid. Balances are seeded with Store.credit, and
 * the screens are reached through vipCentre and myAccount. Confirm buttons go through
 * clickAndConfirm, which idles past the double-click guard and clears earlier toasts so that
 * toastIs sees only the new one. Results are checked both on screen and on the User rows the Store
 * holds.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.approved;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.supeitong.fragment.vip.ChangeVIPActivity;
import com.dortanor.supeitong.fragment.vip.MyAccountFragment;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.MoneyRoutes;
import server.Store;
import server.User;

/** The VIP centre (the main screen's fifth tab) and the money screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {
    /**
     * Every user in these tests logs in with this password.
     */
    static final String PWD = "abc12345";
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        Accounts.freshServer();
    }

    /** Logs the user in and opens the VIP centre tab. */
    static Activity vipCentre(AppHost host, String phone) {
        Activity main = Accounts.logIn(host, phone, PWD);
        host.click(main.findViewById(R.id.rb_vipcenter));
        return main;
    }

    /** VIP centre, then 我的账户 (MyAccountFragment). */
    static Activity myAccount(AppHost host, String phone) {
        Activity main = vipCentre(host, phone);
        host.click(main.findViewById(R.id.my_account));
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Clicks a button after the app's double-click guard has passed, with no toast shown yet. */
    static Activity clickPastGuard(AppHost host, View button) {
        // Two seconds of idling lets the guard pass the click; resetting toasts keeps an earlier
        // step's toast from satisfying toastIs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowToast.reset();
        return host.click(button);
    }

    /** Clicks a button that opens a confirm dialog and confirms it. */
    static void clickAndConfirm(AppHost host, View button) {
        clickPastGuard(host, button);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog's positive button runs the request.
        host.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    static boolean toastIs(AppHost host, String text) {
        // The toast appears only after the server replies, so the check waits for it.
        return host.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Object content(Activity main) {
        // The fragment in frame_content shows which VIP centre sub-screen is current.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frame_content);
    }

    private static List<String> shown(Activity a) {
        List<String> out = new ArrayList<>();
        int[] ids = {R.id.my_cars, R.id.my_goods, R.id.my_lines, R.id.my_supports, R.id.my_tender,
                R.id.my_account, R.id.my_fans, R.id.my_collection, R.id.my_follow};
        String[] names = {"cars", "goods", "lines", "supports", "tender", "account", "fans", "collection", "follow"};
        // ids and names run in parallel, so the result lists visible entries in this fixed order;
        // the expected strings in the test follow it.
        for (int i = 0; i < ids.length; i++) {
            if (a.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                out.add(names[i]);
            }
        }
        return out;
    }

    @Test
    public void vipCentreMenuByKindAccountAndBell() {
        User u = approved("13800000101", 100);
        Activity main = Accounts.logIn(host, "13800000101", PWD);
        String[][] kinds = {{"100", "[cars, goods, account, fans, collection, follow]", "车主"},
                {"200", "[goods, account, fans, collection, follow]", "货主"},
                {"300", "[cars, goods, lines, account, fans, collection, follow]", "物流公司"},
                {"400", "[supports, account, fans, collection, follow]", "配套服务商"}};
        // The first kind matches the user's starting type, so only the other three reopen the main
        // screen.
        for (String[] kind : kinds) {
            if (u.user_type != Integer.parseInt(kind[0])) {
                // the app starts again (Splash's auto-login opens the main screen) for a user of another kind
                u.user_type = Integer.parseInt(kind[0]);
                main = host.open(MainActivity.class, new Intent());
            }
            host.click(main.findViewById(R.id.rb_vipcenter));
            assertEquals(kind[1], shown(main).toString());
            // tv_type shows the label for each kind: 100 car owner, 200 shipper, 300 logistics
            // company, 400 support provider.
            assertEquals(kind[2], text(main, R.id.tv_type));
        }
        host.click(main.findViewById(R.id.my_account));
        assertTrue(content(main) instanceof MyAccountFragment);
        // a pushed notice while away: back on the VIP centre the bell has its dot, until it is opened
        JPushInterface.deliverMessage(main.getApplication(), "系统公告", "新公告", "");
        host.click(main.findViewById(R.id.ll_back));
        ImageView bell = main.findViewById(R.id.iv_message);
        // The back button returns to the VIP centre, where the bell shows the dot drawable.
        assertEquals(R.drawable.icon_inform_belldot, shadowOf(bell.getDrawable()).getCreatedFromResId());
        host.click(bell);
        assertTrue(String.valueOf(host.top()), host.top() instanceof MessageCenterActivity);
        // Opening the message centre clears the dot.
        assertEquals(R.drawable.icon_inform_bell, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void accountAndAccountInformation() {
        approved("13800000102", 200);
        Store.get().credit("13800000102", 250);
        Activity main = myAccount(host, "13800000102");
        // The 250 credited shows as the balance.
        assertEquals("250", text(main, R.id.tv_money));
        // A second tap on my_account from the account screen shows the form with the et_zhifubao
        // field.
        host.click(main.findViewById(R.id.my_account));
        type(main, R.id.et_zhifubao, "pay102@example.com");
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "提交成功"));
        assertEquals("pay102@example.com", Store.get().userByPhone("13800000102").alipay);
        // After submitting, the account screen is still showing.
        assertTrue(content(main) instanceof MyAccountFragment);
    }

    @Test
    public void withdraw() {
        approved("13800000103", 100).alipay = "pay103@example.com";
        Store.get().credit("13800000103", 500);
        Activity main = myAccount(host, "13800000103");
        host.click(main.findViewById(R.id.ll_draw_money));
        assertEquals("pay103@example.com", text(main, R.id.tv_account));
        type(main, R.id.et_money, "200");
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "订单已提交"));
        // 500 − 200 = 300 is deducted at submit, even though the order is still pending.
        assertEquals(300, Store.get().userByPhone("13800000103").user_money);
        // The screen's balance updates to the Store's 300 after the reload.
        assertTrue(host.waitFor(() -> "300".equals(text(main, R.id.tv_money))));
    }

    /** Exchanges yuan for 速币 on ExchangeSubiFragment, opened from the account screen. */
    static void exchange(AppHost host, Activity main, String yuan) {
        host.click(main.findViewById(R.id.tv_ch_subi));
        type(main, R.id.et_money, yuan);
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
    }

    @Test
    public void exchangeSubi() {
        approved("13800000104", 300);
        Store.get().credit("13800000104", 100);
        Activity main = myAccount(host, "13800000104");
        host.click(main.findViewById(R.id.tv_ch_subi));
        type(main, R.id.et_money, "10");
        // Ten yuan previews 100 速币 before confirming, ten 速币 per yuan.
        assertEquals("100", text(main, R.id.tv_count_subi));
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "支付成功"));
        User u = Store.get().userByPhone("13800000104");
        // 100 − 10 = 90 yuan left, and the 速币 balance is 100.
        assertEquals(90, u.user_money);
        assertEquals(100, u.subi);
        assertTrue(host.waitFor(() -> "100".equals(text(main, R.id.tv_subi))));
    }

    private static String rows(AppHost host, Activity main, int tab) {
        host.click(main.findViewById(tab));
        // The list is read only after the loading spinner hides.
        host.waitFor(() -> main.findViewById(R.id.iv_loading).getVisibility() == View.GONE);
        ListView list = main.findViewById(R.id.lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) != null) { // not XListView's header or footer
                out.add(AppHost.texts(list.getAdapter().getView(i, null, list)).toString());
            }
        }
        return out.toString();
    }

    @Test
    public void recordsInThreeTabs() {
        approved("13800000105", 100).alipay = "pay105@example.com";
        Store.get().credit("13800000105", 300);
        Activity main = myAccount(host, "13800000105");
        // The balance goes from 300 to 290 after the exchange and to 190 after the withdrawal.
        exchange(host, main, "10");
        host.click(main.findViewById(R.id.ll_draw_money));
        type(main, R.id.et_money, "100");
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "订单已提交"));
        host.click(main.findViewById(R.id.my_trading_record));
        String all = rows(host, main, R.id.rb_all);
        // The withdrawal, made second, comes first and is under review; the exchange has
        // succeeded; .* stands for the time field.
        assertTrue(all, all.matches("\\[\\[提现, -100元 \\(pay105@example.com\\), .*, 审核中\\], \\[兑换速币, -10元 \\+100速币, .*, 已成功\\]\\]"));
        // The unfinished tab starts with the pending withdrawal.
        assertTrue(rows(host, main, R.id.rb_unfinished).startsWith("[[提现"));
        String finished = rows(host, main, R.id.rb_finished);
        // The finished tab holds the exchange and no withdrawal.
        assertTrue(finished, finished.startsWith("[[兑换速币") && !finished.contains("提现"));
    }

    @Test
    public void buyVipForTwoYears() {
        approved("13800000106", 100);
        Store.get().credit("13800000106", 600);
        Activity main = myAccount(host, "13800000106");
        Activity buy = host.click(main.findViewById(R.id.my_vip));
        assertTrue(buy instanceof ChangeVIPActivity);
        assertEquals("您还不是会员", text(buy, R.id.tv_vip_time));
        host.click(buy.findViewById(R.id.rb_two));
        // Two years cost 600, exactly the credited balance, which leaves 0.
        assertEquals("600", text(buy, R.id.tv_pay_money));
        Activity agreement = host.click(buy.findViewById(R.id.tv_read));
        assertTrue(agreement instanceof ReleaseAgreementActivity);
        // Back from the agreement returns to the buy screen.
        assertEquals(buy, host.click(agreement.findViewById(R.id.ll_back)));
        clickAndConfirm(host, buy.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "开通成功"));
        assertTrue(host.waitFor(() -> host.top() == main));
        User u = Store.get().userByPhone("13800000106");
        assertEquals(0, u.user_money);
        // The VIP end date moves to two years from today.
        assertEquals(LocalDate.now().plusYears(2), u.vip_end);
        assertEquals(5, u.flag());
    }

    @Test
    public void rechargeStaysUnpaid() {
        approved("13800000107", 400);
        Activity main = myAccount(host, "13800000107");
        Activity pay = host.click(main.findViewById(R.id.ll_charge));
        assertTrue(pay instanceof WXPayEntryActivity);
        type(pay, R.id.et_money, "50");
        host.click(pay.findViewById(R.id.bt_confirm));
        // The recharge cannot go further without the WeChat app, and tv_info says so.
        assertTrue(host.waitFor(() -> text(pay, R.id.tv_info).equals("您还没有安装微信,无法使用微信支付")));
        List<Map<String, String>> orders = Store.get().table(MoneyRoutes.PAY_ORDERS).all();
        // The pay order is still created on the server, with the entered amount.
        assertEquals(1, orders.size());
        assertEquals("50", orders.get(0).get("money"));
        // The order stays NOTPAY and the balance is not credited.
        assertEquals("NOTPAY", orders.get(0).get("trade_state"));
        assertEquals(0, Store.get().userByPhone("13800000107").user_money);
    }
}
