/*
 * Drives the app's start, login, registration, token and message-center screens under Robolectric
 * against an in-process server whose Store is reset before each test, and checks the toast, dialog
 * or screen each error path leaves behind. Each test first puts the Store into a state, such as a
 * removed content entry, maintenance mode, an existing account or an expired token. It then opens
 * a screen through AppHost and polls the main looper with waitFor until the expected toast or
 * state appears. Direct edits to the Store's content are made while holding the Store's monitor,
 * which is the lock the Accounts helpers also take when changing users.
 */
package com.dortanor.supeitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dortanor.supeitong.view.XListView;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.Store;

/** The rules and error paths the start and account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    /**
     * The phone and password are shared with AccountJobsTest, so both classes set up the same
     * account.
     */
    private static final String PHONE = AccountJobsTest.PHONE;
    private static final String PWD = AccountJobsTest.PWD;
    /**
     * Each test gets its own AppHost, which owns the activity stack, the clicks and the waiting.
     */
    private final AppHost host = new AppHost();
    private Store store;

    @Before
    public void server() {
        // This must run before any screen is opened, so every test starts from empty data with the
        // server already listening.
        store = Accounts.freshServer();
    }

    @Test
    public void startMovesOnWhenTheVersionCheckFails() {
        synchronized (store) {
            store.content().remove("version"); // the backend's version service breaks (HTTP 500)
        }
        // launch returns the screen the app ends on once the splash flow settles. With no version
        // entry it must still go on to the guide rather than stop.
        Activity next = host.launch(SplashActivity.class);
        assertTrue(String.valueOf(next), next instanceof GuideActivity);
        assertEquals("服务器有点累,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maintenanceEndsTheApp() {
        // The flag and text set here are what the splash screen reads back. The dialog text at 59
        // is this text with the app's own exit prompt appended.
        store.setMaintenance(true, "系统升级中,请稍后再试。");
        host.launch(SplashActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("系统升级中,请稍后再试。点击确认退出!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, settle finds no activity left, so the app has closed itself rather
        // than moved to another screen.
        assertNull(host.settle());
    }

    @Test
    public void loginRejectsEmptyFieldsWrongPasswordAndUnknownPhone() {
        Accounts.registered(PHONE, PWD);
        Activity login = host.open(LoginActivity.class, new Intent());
        // Each try pairs with the message at the same index. The tries are an empty password, a
        // wrong password for a known phone, and a phone the Store has never registered.
        String[][] tries = {{PHONE, ""}, {PHONE, "wrong123"}, {"13900000009", PWD}};
        String[] messages = {"输入框不能为空", "密码错误", "用户不存在"};
        for (int i = 0; i < tries.length; i++) {
            ((EditText) login.findViewById(R.id.et_username)).setText(tries[i][0]);
            ((EditText) login.findViewById(R.id.et_password)).setText(tries[i][1]);
            host.click(login.findViewById(R.id.bt_login));
            String message = messages[i];
            // The login request is asynchronous, so the test waits for the toast instead of
            // reading it right after the click.
            assertTrue(message, host.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
            // A rejected login must leave LoginActivity on top rather than move on to
            // MainActivity.
            assertEquals(login, host.top());
            // the login button ignores presses within 3 s of the last
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
    }

    @Test
    public void registrationChecksPhonePasswordsAndTheSmsCode() {
        RegistActivity regist = (RegistActivity) host.open(RegistActivity.class, new Intent());
        View send = regist.findViewById(R.id.bt_get_checkCode);
        View commit = regist.findViewById(R.id.login_commit_btn);
        ((EditText) regist.findViewById(R.id.login_input_phone_et)).setText("12800000001");
        // A number beginning 128 is refused on the spot, so the toast can be read at once without
        // any server round trip.
        host.click(send);
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());
        // This request does reach the server, which records a real code for this number. The later
        // checks all run after a code has been sent.
        String code = AccountJobsTest.requestCode(host, regist, "13800000011");
        // This guarantees a wrong code that differs from the real one. If the real code is "0000",
        // the wrong one becomes "1111"; otherwise it is "0000".
        String wrong = code.equals("0000") ? "1111" : "0000";
        // The three tries are an empty code, the three-letter password "abc" that breaks the 7 to
        // 12 letter-and-digit rule, and two passwords that differ. All three are refused by the
        // screen itself, so each toast is read synchronously.
        String[][] tries = {{"", PWD, PWD}, {wrong, "abc", "abc"}, {wrong, PWD, "abc12346"}};
        String[] messages = {"请填写验证码", "字母和数字的组合,长度为7到12位", "密码不一致"};
        for (int i = 0; i < tries.length; i++) {
            AccountJobsTest.fillPasswords(regist, tries[i][0], tries[i][1], tries[i][2]);
            commit.performClick();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
        }
        // Only once every local check passes does the wrong code get sent. The refusal then comes
        // back from the server, which is why the test waits for it.
        AccountJobsTest.fillPasswords(regist, wrong, PWD, PWD);
        commit.performClick();
        assertTrue(host.waitFor(() -> "无效验证码".equals(ShadowToast.getTextOfLatestToast())));
        regist.countdown = 0;
        // The rejected registration must leave no account for the number in the Store.
        assertNull(store.userByPhone("13800000011"));
        assertEquals(regist, host.top());
    }

    @Test
    public void registeringATakenPhoneShowsTheServersMessage() {
        // The phone is registered before the screen opens, so the server refuses the registration
        // even though the code and passwords are valid.
        Accounts.registered("13800000012", PWD);
        RegistActivity regist = (RegistActivity) host.open(RegistActivity.class, new Intent());
        String code = AccountJobsTest.requestCode(host, regist, "13800000012");
        AccountJobsTest.fillPasswords(regist, code, "other123", "other123");
        regist.findViewById(R.id.login_commit_btn).performClick();
        assertTrue(host.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
        regist.countdown = 0;
        assertEquals(regist, host.top());
    }

    @Test
    public void anExpiredTokenLogsInAgain() {
        Accounts.registered(PHONE, PWD);
        Accounts.logIn(host, PHONE, PWD);
        store.approve(PHONE); // staff approve; the app learns it from INITIALISE_USER_URL
        store.expireToken(PHONE);
        host.open(MainActivity.class, new Intent());
        // The token is cleared server-side at 124. A non-null token again shows that MainActivity
        // signed in once more on its own.
        assertTrue(host.waitFor(() -> store.userByPhone(PHONE).token != null));
        // The flag is read fresh from a new UserSettings each poll, so the test waits until the
        // app has stored the value 3 after the approval at 123.
        assertTrue(host.waitFor(() -> new UserSettings(host.top()).getUserFlag() == 3));
        assertEquals(PHONE, new UserSettings(host.top()).getUserPhone());
    }

    @Test
    public void messagesRetryAfterAFailedLoad() {
        JsonElement notices;
        synchronized (store) {
            // The removed element is kept so the same notices can be put back before the retry.
            notices = store.content().remove("notices"); // the notice service breaks
        }
        Activity messages = host.open(MessageCenterActivity.class, new Intent());
        // With the notices missing, the screen shows its no-signal view instead of the list.
        assertTrue(host.waitFor(() -> messages.findViewById(R.id.ll_noSignal).getVisibility() == View.VISIBLE));
        synchronized (store) {
            store.content().add("notices", notices);
        }
        // The refresh button loads again from the restored content. The list must then show the
        // two notices and be visible.
        host.click(messages.findViewById(R.id.btn_refresh));
        XListView list = messages.findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && AccountJobsTest.rows(list) == 2));
        assertEquals(View.VISIBLE, list.getVisibility());
    }
}
