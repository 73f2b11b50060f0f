/*
 * Robolectric tests of the promotion screens (ads, fans, contact invites, collections, followed
 * routes) on a 360×760 dp screen, each seeding Store rows for its user and then walking the app by
 * taps. PromotionSteps supplies the shared setup and steps: before each test it rebuilds the
 * server, grants location, contacts and SMS permissions and places the device in Shenzhen. Its
 * helpers poll the AppHost until a text, row or dialog shows before acting, then assert on the
 * screen and on the Store tables the app wrote. Contacts stands in for the phone's contacts
 * provider in the SMS invite test.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dortanor.supeitong.fragment.vip.AddFocusLineActivity;
import com.dortanor.supeitong.fragment.vip.AdvertiseFragment;
import com.dortanor.supeitong.fragment.vip.ChangeAdsActivity;
import com.dortanor.supeitong.fragment.vip.ChangeVIPActivity;
import com.dortanor.supeitong.fragment.vip.FansDataActivity;
import com.dortanor.supeitong.fragment.vip.MyFocusLineActivity;
import com.dortanor.supeitong.ui.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import server.PromotionRoutes;
import server.Store;
import server.User;

/** Ads, fans, make money, collection, followed routes, each from where its user starts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PromotionJobsTest extends PromotionSteps {
    // ---- ads

    @Test
    public void adsListDetailAndBuyingDays() {
        // The member owns a published line, which the bought ad is later tied to, and gets 100
        // credited to pay for it.
        User u = member("13800000081", 300, "顺达物流");
        String lineId = line(store, u);
        store.credit(u.user_phone, 100);
        Activity main = login(u);
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_account));
        host.click(main.findViewById(R.id.my_ads));
        // Opens the list row showing "10", which must lead to AdvertisementDetalActivity.
        clickRow((ListView) host.top().findViewById(R.id.lv), "10");
        Activity detail = host.top();
        assertTrue(String.valueOf(detail), detail instanceof AdvertisementDetalActivity);
        waitText(R.id.tv_price, "5元/天");
        assertEquals("专线广告位", text(R.id.tv_type));
        host.click(detail.findViewById(R.id.btn_buy));
        Activity buy = host.top();
        assertTrue(String.valueOf(buy), buy instanceof ChangeAdsActivity);
        waitText(R.id.tv_money, "100");
        assertEquals("您尚未开通广告", text(R.id.tv_end_time));
        host.click(buy.findViewById(R.id.tv_read));
        assertTrue(host.top() instanceof ReleaseAgreementActivity);
        // Coming back from the agreement turns tv_read to normal_color, the colour asserted next.
        host.click(host.top().findViewById(R.id.ll_back));
        assertEquals(buy.getResources().getColor(R.color.normal_color), ((TextView) buy.findViewById(R.id.tv_read)).getCurrentTextColor());
        host.click(buy.findViewById(R.id.rb_two));
        assertEquals("15", text(R.id.tv_pay_money));
        // The 15 shown for rb_two is what is charged: 100 − 15 leaves the 85 asserted below.
        host.click(buy.findViewById(R.id.bt_confirm));
        confirm();
        // Waits for the purchase screen to finish, then settles, so the success toast has been
        // posted before it is read.
        host.waitFor(buy::isFinishing);
        host.settle();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(85, u.user_money);
        // The single ADS row names the member's line and ends two days from today.
        Map<String, String> ad = store.table(Store.ADS).all().get(0);
        assertEquals(lineId, ad.get("special_id"));
        assertEquals(LocalDate.now().plusDays(2).toString(), ad.get("end_time"));
    }

    // ---- fans

    @Test
    public void fansListFanDataAndDistribution() {
        User a = member("13800000091", 100, "张三");
        // The invitation to 13800000092 is written before 李四's account exists; the fan count and
        // the 张三 shown in tv_par below depend on that link.
        invitation(store, a, "13800000092");
        member("13800000092", 200, "李四");
        // The 20 credited is the amount AdvertiseFragment shows in tv_money.
        store.credit(a.user_phone, 20);
        Activity main = login(a);
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_fans));
        waitText(R.id.rb_one, "金牌代理(1)人");
        clickRow((ListView) main.findViewById(R.id.lv), "李四");
        assertTrue(String.valueOf(host.top()), host.top() instanceof FansDataActivity);
        waitText(R.id.tv_par, "张三");
        assertEquals("货主", text(R.id.tv_type));
        assertEquals("0", text(R.id.tv_jin_num));
        host.click(host.top().findViewById(R.id.ll_back));
        // AdvertiseFragment (MY_DISTRIBUTION_URL) is opened by no screen of the app: open it as a fragment.
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_content, new AdvertiseFragment()).commit();
        // Lets the fragment transaction commit and its request come back before reading its views.
        host.settle();
        waitText(R.id.tv_money, "20");
        assertEquals("0", text(R.id.tv_fans));
        // After the fragment swap, tapping my_fans again still reaches the fans list with the same
        // count.
        host.click(main.findViewById(R.id.my_fans));
        waitText(R.id.rb_one, "金牌代理(1)人");
    }

    // ---- make money

    /** The phone's contacts, as the contacts provider answers ContactsContract queries. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, display name, number and lookup key; 李四's number carries spaces, which
         * the list shows removed (checked in inviteContactBySms).
         */
        static final String[][] PEOPLE = {{"1", "李四", "138 0000 0102", "li si"}, {"2", "王五", "13800000103", "wang wu"},
                {"3", "张三", "13800000104", "zhang san"}};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor has exactly the requested columns; selection, args and sort order are
            // ignored, so every query returns all three people in this order.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] p : PEOPLE) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // Name and sort key both get the display name, photo id is 0, and any column
                    // not matched here gets the row's id.
                    row[i] = col.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? p[1]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? p[2]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY) ? p[1]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY) ? p[3]
                            : col.equals(ContactsContract.CommonDataKinds.Phone.PHOTO_ID) ? 0 : p[0];
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            // Reports the provider ready; insert, update and delete below change nothing, so the
            // contacts stay fixed.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void inviteContactBySms() throws Exception {
        // Registering under ContactsContract.AUTHORITY routes the app's contact queries to
        // Contacts above.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        User a = member("13800000101", 100, "张三");
        // A VIP end date a year ahead; in hintLeadsCertifiedUserToVip no end date is set and the
        // same tab leads to ChangeVIPActivity instead.
        a.vip_end = LocalDate.now().plusYears(1);
        Activity main = login(a);
        host.click(main.findViewById(R.id.rb_makeMoney));
        ListView contacts = (ListView) main.findViewById(R.id.contact_list);
        View wang = waitRow(contacts, "王五");
        // The list mixes the letter headers L, W and Z with the contacts, and shows 李四's number
        // without spaces.
        assertTrue(AppHost.texts(contacts).containsAll(List.of("L", "李四", "13800000102", "W", "Z")));
        View bar = main.findViewById(R.id.fast_scroller);
        long t = SystemClock.uptimeMillis();
        // Touches the fast-scroll bar at 26.5/27 of its height, the middle of the last of 27 equal
        // bands, which the bar reports as "Z".
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 26.5f / 27, 0));
        assertEquals("Z", text(R.id.fast_position));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, bar.getHeight() * 26.5f / 27, 0));
        // Without the pause the tap on send falls within two seconds of the scroll touch and is
        // dropped.
        pause();
        host.click(wang.findViewById(R.id.bt_send));
        confirm();
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        assertEquals("13800000103", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(ApiConfig.SHARE_TEXT, sms.getLastSentTextMessageParams().getText());
        // The radio reports the message sent.
        sms.getLastSentTextMessageParams().getSentIntent().send(main, Activity.RESULT_OK, null);
        host.waitFor(() -> !store.table(PromotionRoutes.EXTENDS).all().isEmpty());
        host.waitFor(() -> "7天之内对方注册即表明您推广成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(a.user_id, store.table(PromotionRoutes.EXTENDS).all().get(0).get("user_id"));
        pause();
        // A second send shows the SMS charge warning again; the test checks its text and does not
        // confirm it.
        host.click(wang.findViewById(R.id.bt_send));
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(AppHost.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(
                "发送短信功能会产生短信费用，资费价格以移动运营商短信费为准，由移动运营商收取，是否发送？"));
    }

    @Test
    public void hintLeadsCertifiedUserToVip() {
        // No VIP end date is set, so btn_swtich on the make-money tab leads to buying VIP.
        User a = member("13800000111", 100, "张三");
        Activity main = login(a);
        host.click(main.findViewById(R.id.rb_makeMoney));
        host.click(main.findViewById(R.id.btn_swtich));
        assertTrue(String.valueOf(host.top()), host.top() instanceof ChangeVIPActivity);
    }

    // ---- collection

    @Test
    public void collectedLineIsPaidThenOpened() {
        User owner = member("13800000121", 300, "顺达物流");
        String lineId = line(store, owner);
        User a = member("13800000122", 200, "李四");
        collect(store, a, lineId);
        // 10 速币 go in and 8 remain once the collected line opens, so opening it costs 2.
        store.creditSubi(a.user_phone, 10);
        Activity main = openCollection(host, a);
        clickRow((ListView) main.findViewById(R.id.lv), "顺达物流");
        host.waitFor(() -> host.top() instanceof LogisticsProfilesActivity);
        assertTrue(String.valueOf(host.top()), host.top() instanceof LogisticsProfilesActivity);
        assertEquals(8, a.subi);
    }

    // ---- followed routes

    @Test
    public void followedRouteShowsMatchingCars() {
        // Moves the device from the Shenzhen fix set before each test, so the add-route screen
        // fills in 杭州市 as the origin.
        Device.at(30.265, 120.136); // Hangzhou
        User owner = member("13800000131", 100, "王师傅");
        // The car goes to 510100, the code stored as to_city once 成都市 is picked on the wheel, and
        // its origin is set to 杭州市, so it matches the followed route.
        String source = CarsGoodsJobsTest.carSource(owner, "浙A12345", "510100", 72);
        store.table(Store.CAR_SOURCES).update(source, Map.of("from_city_name", "杭州市"));
        User a = member("13800000132", 200, "李四");
        Activity main = login(a);
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_follow));
        Activity focus = host.top();
        assertTrue(String.valueOf(focus), focus instanceof MyFocusLineActivity);
        host.waitFor(() -> focus.findViewById(R.id.btn_add).getVisibility() == View.VISIBLE);
        host.click(focus.findViewById(R.id.btn_add));
        Activity add = host.top();
        assertTrue(String.valueOf(add), add instanceof AddFocusLineActivity);
        // Waits until btn_add is enabled before reading the origin the screen filled in.
        host.waitFor(() -> add.findViewById(R.id.btn_add).isEnabled());
        assertEquals("杭州市", text(R.id.tv_from_address));
        ViewGroup to = (ViewGroup) add.findViewById(R.id.cm_to_address);
        // Child 1 of the wheel row shows the destination: 北京市 before picking, 成都市 after.
        assertEquals("北京市", ((TextView) to.getChildAt(1)).getText().toString());
        wheel(to, "四川省", "成都市");
        assertEquals("成都市", ((TextView) to.getChildAt(1)).getText().toString());
        host.click(add.findViewById(R.id.btn_add));
        ListView routes = (ListView) add.findViewById(R.id.lv);
        View route = waitRow(routes, "取消收听");
        assertTrue(AppHost.texts(route).containsAll(List.of("杭州市", "成都市")));
        assertEquals("510100", store.table(Store.FOLLOWS).all().get(0).get("to_city"));
        // Unfollows and follows again; the row ends on 取消收听 and the stored is_follow is "1".
        host.click(route.findViewById(R.id.tv_listener_or_no));
        host.click(waitRow(routes, "收听").findViewById(R.id.tv_listener_or_no));
        waitRow(routes, "取消收听");
        assertEquals("1", store.table(Store.FOLLOWS).all().get(0).get("is_follow"));
        host.click(add.findViewById(R.id.ll_back));
        // Switching to goods and back to car makes the car tab the current one before its list is
        // read.
        host.click(focus.findViewById(R.id.rb_goods));
        host.click(focus.findViewById(R.id.rb_car));
        View car = waitRow((ListView) focus.findViewById(R.id.lv), "成都市");
        assertTrue(AppHost.texts(car).containsAll(List.of("杭州市", "整车货", "【厢式车】")));
    }
}

/** What the user and the device do, shared by PromotionJobsTest and PromotionRulesTest. */
abstract class PromotionSteps {
    /**
     * The password both login helpers pass to Accounts.logIn.
     */
    static final String PWD = "abc12345";
    final AppHost host = new AppHost();
    /**
     * Replaced before each test by device(); tests and the row helpers write to it directly.
     */
    Store store;

    @Before
    public void device() {
        // Granting these permissions up front means location, contact and SMS use never waits on a
        // permission request.
        store = Accounts.freshServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        // Default fix in Shenzhen, which openCollection waits to see as 深圳市; a test can move it
        // with Device.at before logging in.
        Device.at(22.547, 114.061);
    }

    Activity login(User u) {
        return Accounts.logIn(host, u.user_phone, PWD);
    }

    /** Logs in (the home screen takes the location fix) and opens 我的收藏 in the VIP centre. */
    static Activity openCollection(AppHost host, User u) {
        Activity main = Accounts.logIn(host, u.user_phone, PWD);
        // Leaves the home screen only after it shows 深圳市, once the location fix has arrived.
        host.waitFor(() -> AppHost.texts(main.findViewById(R.id.frame_content)).contains("深圳市"));
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_collection));
        return main;
    }

    /** A published logistics line of the user (as LineRoutes keeps it after staff approved it); its id. */
    static String line(Store store, User u) {
        // LinkedHashMap keeps the columns in insertion order; insert returns the new row's id,
        // which the ads test compares with special_id.
        Map<String, String> r = new LinkedHashMap<>();
        r.put("user_id", u.user_id);
        r.put("parentid", "0");
        r.put("company_name", u.user_true_name);
        r.put("route_name", "深圳-北京");
        r.put("radiation_area", "北京市");
        r.put("company_pic", "");
        r.put("contact_person", "王经理");
        r.put("company_tel", "075512345678");
        r.put("company_tel_reserve", "");
        r.put("company_address", "广东省深圳市福田区");
        r.put("city", "深圳市");
        r.put("xpoint", "22.55");
        r.put("ypoint", "114.06");
        r.put("promotion", "");
        r.put("clicks", "0");
        r.put("is_user", "2");
        r.put("create_time", Store.now());
        return store.table(Store.LINES).insert(r);
    }

    /** The user collected the line earlier (LineRoutes' ADD_COLLECTION_URL row). */
    static void collect(Store store, User u, String lineId) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("user_id", u.user_id);
        r.put("coll_id", lineId);
        r.put("type", "special");
        store.table(Store.COLLECTIONS).insert(r);
    }

    /** The user invited the phone by SMS earlier (EXTEND_URL's row). */
    static void invitation(Store store, User u, String phone) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("user_id", u.user_id);
        r.put("user_phone", phone);
        r.put("create_time", Store.now());
        store.table(PromotionRoutes.EXTENDS).insert(r);
    }

    /** The user looks at the screen a moment (the app drops taps within two seconds of the last). */
    void pause() {
        // Advances the main looper's clock by 3 seconds, past the two-second window, running
        // whatever was posted in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    void waitText(int id, String expected) {
        host.waitFor(() -> expected.equals(text(id)));
        // waitFor may give up without the text showing; the assertion then reports the text
        // actually on screen.
        assertEquals(expected, text(id));
    }

    /** Presses the positive button of the dialog on screen. */
    void confirm() {
        // Clicks only once a dialog is actually showing, since a tap can open it on a later loop
        // pass.
        host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** The list row on screen that shows the text, once it shows. */
    View waitRow(ListView list, String text) {
        // Scans only the rows currently attached to the list, the ones on screen, for a row whose
        // texts include the wanted one.
        Supplier<View> find = () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
            return null;
        };
        host.waitFor(() -> find.get() != null);
        // Settling may rebind the rows, so the row is searched again afterwards instead of reusing
        // what the wait saw.
        host.settle();
        View row = find.get();
        assertTrue("no row with " + text + " in " + AppHost.texts(list), row != null);
        return row;
    }

    /** Picks on a wheel row (SmartInputLine) as the user does: turns each wheel to its value, then confirms. */
    void wheel(View row, String... values) {
        // Child 1 of the row is the field whose tap opens the MyDialog with the wheels.
        host.click(((ViewGroup) row).getChildAt(1));
        MyDialog d = CarsGoodsJobsTest.shown(MyDialog.class);
        // Values fill the wheels from the first: two values set province and city and leave the
        // county wheel as it is.
        int[] wheels = {R.id.province, R.id.city, R.id.couny};
        for (int i = 0; i < values.length; i++) {
            NumberPicker p = (NumberPicker) d.findViewById(wheels[i]);
            int old = p.getValue();
            p.setValue(List.of(p.getDisplayedValues()).indexOf(values[i]));
            // NumberPicker.setValue does not call the change listener, so it is called here with
            // the old and new positions, as a user's scroll would.
            shadowOf(p).getOnValueChangeListener().onValueChange(p, old, p.getValue());
        }
        host.click(d.findViewById(R.id.btn_confirm));
    }

    /** Taps the list row that shows the text, as the user does. */
    void clickRow(ListView list, String text) {
        View row = waitRow(list, text);
        // Children are only the visible rows, so the adapter position adds the first visible
        // position: first visible 3 and child 1 give position 4.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.settle();
    }
}
