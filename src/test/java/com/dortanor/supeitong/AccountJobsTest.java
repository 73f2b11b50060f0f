/*
 * Robolectric tests that drive the app the way a user would, one job per test: the splash, guide,
 * login, registration and password screens, then settings, help, messages, feedback and the main
 * tabs. Before each test, server() swaps in a fresh server store. A new AppHost for each test
 * instance launches activities, clicks through them, waits on conditions and records the intents
 * that leave the app in outside. DeviceStorage is installed for every test through @Config and
 * makes the package manager report and clear the real cache folder, so the settings cache size can
 * be checked. The helpers at the end log in, open settings, fetch SMS codes and fill in forms.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortanor.supeitong.utils.MD5Utils;
import com.dortanor.supeitong.view.XListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import cn.jpush.android.api.JPushInterface;
import cn.smssdk.SMSSDK;
import server.Store;
import server.User;

/** Start and account: one test a job, each started where its user starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountJobsTest.DeviceStorage.class)
public class AccountJobsTest {
    /**
     * Tests that use this account register it again each time, because every test starts with a
     * fresh server.
     */
    static final String PHONE = "13800000001";
    static final String PWD = "abc12345";
    /**
     * JUnit builds a new test instance for each test method, so every test also gets its own host.
     */
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;

    @Before
    public void server() {
        // Runs before every test, so users, tokens, notices and feedback never carry over from one
        // test to another.
        store = Accounts.freshServer();
    }

    @Test
    public void firstStartCopiesDictionaryAndGuideOpensRegistration() {
        // With no session stored, the splash ends on the guide, and the dictionary database must
        // by then have been copied into the files folder with some content.
        Activity guide = host.launch(SplashActivity.class);
        assertTrue(String.valueOf(guide), guide instanceof GuideActivity);
        assertTrue(new File(app.getFilesDir(), "sptdic.db").length() > 0);
        ViewPager pages = guide.findViewById(R.id.vp);
        assertEquals(4, pages.getAdapter().getCount());
        View enter = guide.findViewById(R.id.btn_enter);
        // The enter button stays hidden until the last of the four pages, index 3, is shown.
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());
        Activity regist = host.click(enter);
        assertTrue(String.valueOf(regist), regist instanceof RegistActivity);
        assertEquals(View.VISIBLE, regist.findViewById(R.id.tv_have_accounts).getVisibility());
        assertTrue(host.click(regist.findViewById(R.id.tv_have_accounts)) instanceof LoginActivity);
    }

    @Test
    public void guideLogsInAndLaterStartsLogInByThemselves() {
        Accounts.registered(PHONE, PWD);
        logIn(host, PHONE, PWD);
        // Even after a login, this start still shows the guide; entering from it must then reach
        // the main screen because a session exists.
        Activity guide = host.launch(SplashActivity.class);
        assertTrue(String.valueOf(guide), guide instanceof GuideActivity);
        ((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
        host.click(guide.findViewById(R.id.btn_enter));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity));
        String firstToken = store.userByPhone(PHONE).token;
        // The server-side token is expired, so the next start has to obtain a new token on its
        // own; the asserts below check that the token is present and differs from the first.
        store.expireToken(PHONE);
        Activity main = host.launch(SplashActivity.class);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertNotNull(store.userByPhone(PHONE).token);
        assertFalse(store.userByPhone(PHONE).token.equals(firstToken));
    }

    @Test
    public void splashUpgradeDownloadsThePackageAndAsksToInstallIt() throws Exception {
        // External storage is marked as mounted before the upgrade, and the check below compares
        // the downloaded file with the server's package.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store.setVersion("2.0", 2, "修复已知问题", 1);
        host.launch(SplashActivity.class);
        // The upgrade dialog must show the server's release note as its message.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复已知问题", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The host records intents that leave the app in outside; the first one recorded must be
        // the install request.
        assertTrue(host.waitFor(() -> !host.outside.isEmpty()));
        assertInstallOfServerApk(host.outside.get(0));
    }

    @Test
    public void aboutUpgradeStartsTheUpdateService() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity about = host.click(openSettings().findViewById(R.id.rl_about));
        host.click(about.findViewById(R.id.btn_update));
        // Until the server announces a newer version, pressing update only shows this toast.
        assertEquals("您已是最新版", ShadowToast.getTextOfLatestToast());
        store.setVersion("2.0", 2, "修复已知问题", 1);
        host.click(about.findViewById(R.id.btn_update));
        // The host runs the service the app starts: UpdateService downloads and asks to install.
        host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(host.waitFor(() -> !host.outside.isEmpty()));
        assertInstallOfServerApk(host.outside.get(0));
    }

    @Test
    public void loginStoresTheSessionSetsThePushAliasAndOpensMain() {
        Accounts.registered(PHONE, PWD);
        Activity main = logIn(host, PHONE, PWD);
        assertTrue(String.valueOf(main), main instanceof MainActivity);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.waitFor(() -> PHONE.equals(JPushInterface.getAlias(app))));
        assertEquals(store.userByPhone(PHONE).user_id, new UserSettings(app).getUserId());
    }

    @Test
    public void registerWithTheSmsCode() {
        Activity login = host.open(LoginActivity.class, new Intent());
        RegistActivity regist = (RegistActivity) host.click(login.findViewById(R.id.regist));
        // The code is the one the SMS SDK last sent to the typed phone, read the same way a user
        // reads the message.
        String code = requestCode(host, regist, "13800000005");
        fillPasswords(regist, code, PWD, PWD);
        regist.findViewById(R.id.login_commit_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        regist.countdown = 0;
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The server must store the MD5 of the SHA of the plain password, not the password itself.
        assertEquals(MD5Utils.MD5(MD5Utils.SHA(PWD)), store.userByPhone("13800000005").user_pwd);
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Accounts.registered("13800000006", PWD);
        Activity login = host.open(LoginActivity.class, new Intent());
        ForgetPwdActivity forget = (ForgetPwdActivity) host.click(login.findViewById(R.id.forget_password));
        String code = requestCode(host, forget, "13800000006");
        fillPasswords(forget, code, "new12345", "new12345");
        forget.findViewById(R.id.login_commit_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        forget.countdown = 0;
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the new password must reach the main screen, which proves the reset took
        // effect on the server.
        assertTrue(logIn(host, "13800000006", "new12345") instanceof MainActivity);
    }

    @Test
    public void changePasswordLogsOutToLogin() {
        Activity safe = host.click(openSettings().findViewById(R.id.rl_account_safe));
        SettingCenterForgetPwdActivity change = (SettingCenterForgetPwdActivity) host.click(
                safe.findViewById(R.id.rl_fix_password));
        // The change-password screen comes prefilled with the logged-in user's phone.
        assertEquals(PHONE, ((TextView) change.findViewById(R.id.login_input_phone_et)).getText().toString());
        change.findViewById(R.id.bt_get_checkCode).performClick();
        assertTrue(host.waitFor(() -> SMSSDK.getLastCodeSentTo("86", PHONE) != null));
        fillPasswords(change, SMSSDK.getLastCodeSentTo("86", PHONE), "new12345", "new12345");
        change.findViewById(R.id.login_commit_btn).performClick();
        assertTrue(host.waitFor(() -> host.top() instanceof LoginActivity));
        change.countdownSeconds = 0;
        assertEquals(MD5Utils.MD5(MD5Utils.SHA("new12345")), store.userByPhone(PHONE).user_pwd);
        // Changing the password logs the user out, which also stops push.
        assertTrue(JPushInterface.isPushStopped(app));
        host.top().finish();
        // Once the login screen is finished, settle finds no activity left on top.
        assertEquals(null, host.settle());
    }

    @Test
    public void settingsShowAndClearTheCacheOpenTheLinksAndLogOut() throws Exception {
        // A 3000-byte file in the cache folder makes the cache non-empty; the total may be larger
        // because other files can also sit there.
        Files.write(new File(app.getCacheDir(), "image_cache").toPath(), new byte[3000]);
        Activity settings = openSettings();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        long cached = DeviceStorage.cacheFiles().mapToLong(File::length).sum();
        assertTrue(cached >= 3000);
        // The expected text is computed the same way DeviceStorage computes its answer, so both
        // sum the same files.
        assertEquals(Formatter.formatFileSize(app, cached), size.getText().toString());
        host.click(settings.findViewById(R.id.rl_clean_cache));
        // Clearing goes through DeviceStorage, which deletes the files, so the label must show the
        // formatted size of 0.
        assertEquals(Formatter.formatFileSize(app, 0), size.getText().toString());
        // The two lists are paired by index: each link must open its screen, and back on that
        // screen must return to this same settings activity.
        int[] links = {R.id.rl_account_safe, R.id.rl_news, R.id.rl_help, R.id.rl_feedback, R.id.rl_about};
        List<Class<?>> screens = Arrays.asList(AccountSafeActivity.class, NewsActivity.class, HelpActivity.class,
                FeedbackActivity.class, AboutActivity.class);
        for (int i = 0; i < links.length; i++) {
            Activity screen = host.click(settings.findViewById(links[i]));
            assertEquals(screens.get(i), screen.getClass());
            assertEquals(settings, host.click(screen.findViewById(R.id.ll_back)));
        }
        host.click(settings.findViewById(R.id.rl_grade));
        // Rating opens the store page for this package as an intent that leaves the app.
        assertEquals("market://details?id=" + app.getPackageName(), host.outside.get(0).getDataString());
        host.click(settings.findViewById(R.id.btn_logout));
        // Logout asks for confirmation first, and only the positive button leads to the login
        // screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = host.settle();
        assertTrue(String.valueOf(login), login instanceof LoginActivity);
        login.finish();
        assertEquals(null, host.settle());
    }

    @Test
    public void threeTapsOnTheLogoShowTheDownloadQrCode() throws Exception {
        Activity about = host.click(openSettings().findViewById(R.id.rl_about));
        View logo = about.findViewById(R.id.logo);
        // The first two taps stay on the about screen, and only the third opens the QR screen.
        host.click(logo);
        host.click(logo);
        Activity qr = host.click(logo);
        assertTrue(String.valueOf(qr), qr instanceof QRCodeActivity);
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap shown is decoded with ZXing, and its text must be the app's short link.
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals(ApiConfig.SHORT_LINK, new QRCodeReader().decode(image).getText());
    }

    @Test
    public void feedbackIsSent() {
        Activity feedback = host.click(openSettings().findViewById(R.id.rl_feedback));
        host.click(feedback.findViewById(R.id.btn_send));
        // Sending with empty content is refused with this toast and leaves the screen open.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The second radio button must be stored as the feedback type "错误提交", as asserted below.
        host.click(feedback.findViewById(R.id.rb_two));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("发布车源时闪退");
        host.click(feedback.findViewById(R.id.btn_send));
        assertTrue(feedback.isFinishing());
        assertEquals("反馈成功,感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertEquals("发布车源时闪退", store.feedbacks().get(0).get("content"));
        assertEquals("错误提交", store.feedbacks().get(0).get("feedback_type"));
        assertEquals(store.userByPhone(PHONE).user_id, store.feedbacks().get(0).get("user_id"));
    }

    @Test
    public void helpListsTheFaqInAnExpandableList() {
        Activity help = host.click(openSettings().findViewById(R.id.rl_help));
        ExpandableListView list = help.findViewById(R.id.lv);
        // The FAQ loads asynchronously, so the test first waits until an adapter is set and then
        // settles the remaining work.
        assertTrue(host.waitFor(() -> list.getExpandableListAdapter() != null));
        host.settle();
        int faqs = store.content().getAsJsonArray("faq").size();
        assertEquals(faqs, list.getExpandableListAdapter().getGroupCount());
        // Each group title is its 1-based number, a full-width colon and the question, e.g. "1："
        // followed by the first question.
        assertEquals("1：" + store.content().getAsJsonArray("faq").get(0).getAsJsonObject().get("question").getAsString(),
                list.getExpandableListAdapter().getGroup(0));
        assertEquals(View.GONE, help.findViewById(R.id.iv_loading).getVisibility());
        // Expanding group 1 must succeed, and its single child is that entry's answer.
        assertTrue(list.expandGroup(1));
        assertEquals(store.content().getAsJsonArray("faq").get(1).getAsJsonObject().get("answer").getAsString(),
                list.getExpandableListAdapter().getChild(1, 0));
    }

    @Test
    public void messagesRefreshAndLoadMore() {
        // Ten notices, 公告3 to 公告12, are added before the first load; one more is added before the
        // refresh, and the final wait expects 13 rows.
        for (int i = 3; i <= 12; i++) {
            store.addNotice("公告" + i, "内容" + i);
        }
        Accounts.registered(PHONE, PWD);
        logIn(host, PHONE, PWD);
        Activity messages = host.open(MessageCenterActivity.class, new Intent());
        XListView list = messages.findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && rows(list) > 0));
        // The first load shows 10 rows, with the newest notice at adapter position 1.
        assertEquals(10, rows(list));
        assertTrue(AppHost.texts(list.getAdapter().getView(1, null, list)).contains("公告12"));
        store.addNotice("公告13", "内容13");
        // A downward pull from y=100 to y=700 refreshes the list; it stays at 10 rows, but the
        // newest notice, 公告13, moves to the top.
        pull(list, 100, 700);
        assertTrue(host.waitFor(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(10, rows(list));
        assertTrue(AppHost.texts(list.getAdapter().getView(1, null, list)).contains("公告13"));
        // Clicking the footer loads the next page.
        host.click(messages.findViewById(R.id.xlistview_footer_content));
        assertTrue(host.waitFor(() -> rows(list) == 13));
    }

    @Test
    public void mainReportsTheLocationSwitchesTabsTakesPushesAndExitsOnSecondBack() {
        Accounts.registered(PHONE, PWD);
        store.approve(PHONE);
        // The device position set here must reach the server as the user's xpoint and ypoint:
        // latitude in xpoint and longitude in ypoint.
        Device.at(30.25, 120.16);
        MainActivity main = (MainActivity) logIn(host, PHONE, PWD);
        User user = store.userByPhone(PHONE);
        assertTrue(host.waitFor(() -> user.xpoint.startsWith("30.25")));
        assertEquals("120.16", user.ypoint);
        int[] tabs = {R.id.rb_agreement, R.id.rb_release, R.id.rb_makeMoney, R.id.rb_vipcenter, R.id.rb_home};
        // make money shows a non-VIP the hint to buy VIP in its place
        String[] fragments = {"AgreementFragment", "ReleaseFragment", "HintChangeVipFragment", "VIPCenterFragment",
                "HomeFragment"};
        for (int i = 0; i < tabs.length; i++) {
            // Each tab must become checked and must put the listed fragment class into
            // frame_content.
            host.click(main.findViewById(tabs[i]));
            assertTrue(((RadioButton) main.findViewById(tabs[i])).isChecked());
            assertEquals(fragments[i], main.getSupportFragmentManager().findFragmentById(R.id.frame_content)
                    .getClass().getSimpleName());
        }
        // Staff refuse the registration; the push reaches the app.
        JPushInterface.deliverMessage(app, "审核结果", "您的资料未通过审核", "{\"is_perfect\":\"4\"}");
        host.settle();
        assertEquals(4, new UserSettings(app).getUserFlag());
        JPushInterface.deliverMessage(app, "接单", "暂停接单", "{\"is_status\":\"1\",\"num\":\"0\"}");
        host.settle();
        // The device moves while receiving is paused; after the push that resumes it, the new
        // latitude must reach the server.
        Device.at(31.23, 121.47);
        JPushInterface.deliverMessage(app, "接单", "开始接单", "{\"is_status\":\"1\",\"num\":\"1\"}");
        assertTrue(host.waitFor(() -> user.xpoint.startsWith("31.23")));
        // The first back press only shows a toast; the second closes the app, so settle finds no
        // activity.
        main.onBackPressed();
        assertEquals("再点一下就退出", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertEquals(null, host.settle());
    }

    @Test
    public void operatingGuideShowsItsPages() {
        Accounts.registered(PHONE, PWD);
        Activity main = logIn(host, PHONE, PWD);
        GridView grid = main.findViewById(R.id.gv);
        // Item 7 of the home grid opens the operating guide, which has four pages.
        grid.performItemClick(null, 7, 0);
        Activity guide = host.settle();
        assertTrue(String.valueOf(guide), guide instanceof OperatGuideActivity);
        assertEquals(4, ((ViewPager) guide.findViewById(R.id.vp)).getAdapter().getCount());
        assertEquals(main, host.click(guide.findViewById(R.id.ll_back)));
    }

    // ---- helpers

    /** Logs a new user in and opens the settings from the home grid's settings cell. */
    Activity openSettings() {
        // Registers and logs in PHONE, then taps item 8 of the home grid, which must open the
        // settings center.
        Accounts.registered(PHONE, PWD);
        Activity main = logIn(host, PHONE, PWD);
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, 8, 0);
        Activity settings = host.settle();
        assertTrue(String.valueOf(settings), settings instanceof SettingCenterActivity);
        return settings;
    }

    /** Types the phone, asks for the code and reads it from the phone's messages. */
    static String requestCode(AppHost host, Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.login_input_phone_et)).setText(phone);
        // The resend countdown runs for 30 s, so no settle here.
        screen.findViewById(R.id.bt_get_checkCode).performClick();
        // waitFor polls until the SMS SDK has recorded a code for this phone.
        assertTrue(host.waitFor(() -> SMSSDK.getLastCodeSentTo("86", phone) != null));
        return SMSSDK.getLastCodeSentTo("86", phone);
    }

    /**
     * Fills in the SMS code, the password and its confirmation; the caller then presses commit.
     */
    static void fillPasswords(Activity screen, String code, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.et_input_checkCode)).setText(code);
        ((EditText) screen.findViewById(R.id.et_pwd)).setText(pwd);
        ((EditText) screen.findViewById(R.id.et_pwd_again)).setText(again);
    }

    /**
     * The intent must ask to view an Android package file whose bytes equal the server's
     * files/app.apk.
     */
    void assertInstallOfServerApk(Intent install) throws Exception {
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue(Arrays.equals(Files.readAllBytes(new File(Store.dataDir(), "files/app.apk").toPath()),
                Files.readAllBytes(apk.toPath())));
    }

    /** Rows of an XListView without its header and footer. */
    static int rows(XListView list) {
        // For example, an adapter count of 12 with one header and one footer gives 10 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The user's finger pulls the list down from y0 to y1 and lets go. */
    void pull(View list, float y0, float y1) {
        // Down at time t, a move at t+50 ms and up at t+100 ms, all at x=50, make one pull
        // gesture; settle then runs the refresh it starts.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y1, 0));
        host.settle();
    }

    /**
     * The device's package manager: the app's cache is what its cache folder holds, and freeing
     * storage empties it (Robolectric's own answers nothing to either).
     */
    @Implements(value = android.app.ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class DeviceStorage extends ShadowApplicationPackageManager {
        /**
         * The cache size is the sum of the regular files under the cache folder, the same figure
         * the settings test expects.
         */
        @Implementation
        protected void getPackageSizeInfoAsUser(String pkg, int userId,
                @org.robolectric.annotation.ClassName("android.content.pm.IPackageStatsObserver") Object observer) {
            PackageStats stats = new PackageStats(pkg);
            stats.cacheSize = cacheFiles().mapToLong(File::length).sum();
            // The observer is called on a later turn of the main looper, not inside this call, so
            // callers get the answer only after the looper runs.
            answer(() -> ((IPackageStatsObserver) observer).onGetStatsCompleted(stats, true));
        }

        @Implementation
        protected void freeStorageAndNotify(String volumeUuid, long size, IPackageDataObserver observer) {
            // Only regular files are deleted, and the folders remain.
            cacheFiles().forEach(File::delete);
            answer(() -> observer.onRemoveCompleted(RuntimeEnvironment.getApplication().getPackageName(), true));
        }

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // The overload without a volume delegates with a null volume id.
            freeStorageAndNotify(null, size, observer);
        }

        static Stream<File> cacheFiles() {
            try {
                // The walk is gathered into a list first, so callers such as the delete loop work
                // on a finished snapshot rather than on the live walk.
                return Files.walk(RuntimeEnvironment.getApplication().getCacheDir().toPath())
                        .filter(Files::isRegularFile).map(Path::toFile).collect(Collectors.toList()).stream();
            } catch (IOException e) {
                // Stream callers cannot take a checked IOException, so it is rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }

        /**
         * Lets the callback lambdas throw RemoteException, which a Runnable cannot do.
         */
        interface Call {
            void run() throws RemoteException;
        }

        private static void answer(Call call) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    call.run();
                } catch (RemoteException e) {
                    // A RemoteException fails the posted task on the main looper as an
                    // IllegalStateException.
                    throw new IllegalStateException(e);
                }
            });
        }
    }
}
