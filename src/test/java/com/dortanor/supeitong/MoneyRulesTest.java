/*
 * Robolectric tests that drive the account screens through AppHost against an in-memory Store,
 * checking the refusals around withdrawing, exchanging to 速币 and buying VIP. Each test seeds a
 * user, opens the user's account screen, types and taps, then asserts the toast or screen that
 * follows and that the stored balance, 速币 or bills did not change. The server is rebuilt before
 * every test, which is why two tests can both use 13800000204.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.approved;
import static com.dortanor.supeitong.MoneyJobsTest.clickAndConfirm;
import static com.dortanor.supeitong.MoneyJobsTest.clickPastGuard;
import static com.dortanor.supeitong.MoneyJobsTest.content;
import static com.dortanor.supeitong.MoneyJobsTest.myAccount;
import static com.dortanor.supeitong.MoneyJobsTest.text;
import static com.dortanor.supeitong.MoneyJobsTest.toastIs;
import static com.dortanor.supeitong.MoneyJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.dortanor.supeitong.fragment.vip.AccountInfoFragment;
import com.dortanor.supeitong.fragment.vip.DrawMoneyFragment;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.User;

/** The rules the money jobs rest on: withdrawal, exchange, buying VIP, the agreement. */
@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest {
    /**
     * JUnit makes a new test instance per test method, so each test drives its own AppHost.
     */
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        // Runs before each test, so rows and balances never carry over from one test to the next.
        Accounts.freshServer();
    }

    /** No account: withdrawing asks for one; then the account, the minimum and the balance are checked. */
    @Test
    public void withdrawNeedsAnAccountTheMinimumAndTheBalance() {
        approved("13800000201", 100);
        // 500 in the balance lets the amounts below pass the minimum check and still leaves 600
        // above the balance.
        Store.get().credit("13800000201", 500);
        Activity main = myAccount(host, "13800000201");
        host.click(main.findViewById(R.id.ll_draw_money));
        // The first tap on withdrawing, with no account details saved, gives a toast and swaps in
        // AccountInfoFragment instead of the withdrawal form.
        assertTrue(toastIs(host, "请先完善资料!"));
        assertTrue(content(main) instanceof AccountInfoFragment);
        type(main, R.id.et_bank_num, "6222021234567890");
        type(main, R.id.et_bank_acc, "工商银行");
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "提交成功"));
        host.click(main.findViewById(R.id.ll_draw_money));
        assertTrue(content(main) instanceof DrawMoneyFragment);
        // 支付宝 is chosen and the user has none
        assertEquals("无", text(main, R.id.tv_account));
        type(main, R.id.et_money, "200");
        // 支付宝 is still the selected kind, so the refusal here is about the missing account and not
        // the amount.
        clickPastGuard(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "请先设置账号信息"));
        // Switching to bank card shows the card number saved through AccountInfoFragment above.
        host.click(main.findViewById(R.id.rb_bank_card));
        assertEquals("6222021234567890", text(main, R.id.tv_account));
        // Each pair is an input and its expected toast: the empty field and "050" get the
        // invalid-amount toast, and 99 falls just under the 100 minimum; the input is the
        // assertion message, so a failure names it.
        for (String[] amount : new String[][] {{"", "无效的金额"}, {"050", "无效的金额"}, {"99", "最小提现金额为100"}}) {
            type(main, R.id.et_money, amount[0]);
            clickPastGuard(host, main.findViewById(R.id.bt_confirm));
            assertTrue(amount[0], toastIs(host, amount[1]));
        }
        // 600 passes the format and minimum checks and exceeds the 500 balance, so only the
        // balance check can refuse it.
        type(main, R.id.et_money, "600");
        clickAndConfirm(host, main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "余额不足"));
        // The refusal leaves the balance at 500 and writes no row to the bills table.
        assertEquals(500, Store.get().userByPhone("13800000201").user_money);
        assertEquals(0, Store.get().table(Store.BILLS).size());
    }

    @Test
    public void exchangeAboveTheBalanceLeadsToRecharging() {
        approved("13800000202", 200);
        Store.get().credit("13800000202", 50);
        Activity main = myAccount(host, "13800000202");
        host.click(main.findViewById(R.id.tv_ch_subi));
        type(main, R.id.et_money, "80");
        // host.click returns the activity on top after the tap, here the recharge screen opened
        // after the toast.
        Activity top = host.click(main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "余额不足,请充值"));
        assertTrue(String.valueOf(top), top instanceof WXPayEntryActivity);
        User u = Store.get().userByPhone("13800000202");
        assertEquals(50, u.user_money);
        assertEquals(0, u.subi);
    }

    /** Without the exchange rate of the start's init reply, the amount gives no 速币 and confirming asks for a restart. */
    @Test
    public void exchangeWithoutARateAsksForARestart() {
        approved("13800000204", 200);
        Store.get().credit("13800000204", 50);
        Activity main = myAccount(host, "13800000204");
        // Blanks the stored rate, so 5 typed below yields "0" in tv_count_subi.
        new UserSettings(main).setExchangeSubi("");
        host.click(main.findViewById(R.id.tv_ch_subi));
        type(main, R.id.et_money, "5");
        assertEquals("0", text(main, R.id.tv_count_subi));
        // Clears the recorded toasts, so the toast checked next comes from the confirm tap.
        ShadowToast.reset();
        host.click(main.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "联网失败,请重启应用"));
        assertEquals(0, Store.get().userByPhone("13800000204").subi);
    }

    /** A new account has no money: buying VIP leads to recharging, which never completes here. */
    @Test
    public void vipWithAShortBalanceLeadsToRecharging() {
        // No credit is given, so the balance is 0 and any VIP price exceeds it.
        approved("13800000203", 300);
        Activity main = myAccount(host, "13800000203");
        Activity buy = host.click(main.findViewById(R.id.my_vip));
        clickAndConfirm(host, buy.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "余额不足,请充值"));
        Activity pay = host.top();
        assertTrue(String.valueOf(pay), pay instanceof WXPayEntryActivity);
        type(pay, R.id.et_money, "300");
        host.click(pay.findViewById(R.id.bt_confirm));
        // waitFor returns whether the condition came true; the test environment has no WeChat, so
        // payment stops at this message and no money arrives.
        assertTrue(host.waitFor(() -> text(pay, R.id.tv_info).contains("没有安装微信")));
        User u = Store.get().userByPhone("13800000203");
        assertEquals(0, u.user_money);
        assertFalse(u.isVip());
        assertEquals(3, u.flag());
    }

    /** Without the box ticked there is no purchase; the agreement screen tells its caller it was read. */
    @Test
    public void agreementBox() {
        approved("13800000204", 100);
        Store.get().credit("13800000204", 300);
        Activity main = myAccount(host, "13800000204");
        Activity buy = host.click(main.findViewById(R.id.my_vip));
        // The tap unticks the box, as the next line asserts, so the box starts ticked.
        host.click(buy.findViewById(R.id.cb_confirm));
        assertFalse(((CheckBox) buy.findViewById(R.id.cb_confirm)).isChecked());
        // Cleared so the assertNull below proves that confirming opened no dialog.
        ShadowAlertDialog.reset();
        host.click(buy.findViewById(R.id.bt_confirm));
        assertTrue(toastIs(host, "请先阅读协议，并同意"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(300, Store.get().userByPhone("13800000204").user_money);
        // ChangeAdsActivity opens it for result 100 with isRead and waits for 200 with isRead
        Activity agreement = host.open(ReleaseAgreementActivity.class, new Intent().putExtra("isRead", false));
        // Leaving by the back button sets result 200 with isRead true, whatever isRead was passed
        // in.
        host.click(agreement.findViewById(R.id.ll_back));
        assertEquals(200, shadowOf(agreement).getResultCode());
        assertTrue(shadowOf(agreement).getResultIntent().getBooleanExtra("isRead", false));
    }
}
