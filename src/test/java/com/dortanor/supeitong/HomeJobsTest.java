/*
 * Robolectric tests of the main jobs around the home screen. They cover banner taps and the
 * offline copy of the banners, the city shown for a device fix, the two Baidu place pickers, the
 * paged and pull-refreshed credit list, a first registration as shipper with a gallery photo and
 * crop, and the release tab for an approved shipper. Static helpers build touches, read text
 * views, seed lines, adverts and comments, and write a picture file; HomeRulesTest reuses text.
 * Each test starts from a server reset in the @Before method and drives activities through
 * AppHost.
 */
package com.dortanor.supeitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dortanor.supeitong.fragment.vip.MyGoodsFragment;
import com.dortanor.supeitong.ui.SelectPicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import location.LocationObserver;
import server.Store;
import server.User;

/** Home, places and credit, the role registration and the release tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * A new instance is made for every test, so activities from one test never reach the host of
     * another.
     */
    private final AppHost host = new AppHost();

    /**
     * Resets the fake server before every test, so seeded users, lines and comments never leak
     * between tests.
     */
    @Before
    public void server() {
        Accounts.freshServer();
    }

    /** A finger's tap on a view: down, then up. */
    static void tap(View v) {
        // Both events share the down time t, and the up comes 80 ms later at the same point (5,
        // 5). The view therefore sees a short press with no movement: a tap, not a drag or a long
        // press.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * Casts the found view, so an id that is not a TextView throws ClassCastException, and an id
     * missing from the layout gives a NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A published line with a bought home advert (the line and advert areas' records). */
    static String advertisedLine(User owner) {
        Map<String, String> line = new HashMap<>();
        line.put("user_id", owner.user_id);
        line.put("parentid", "0");
        line.put("company_name", "顺达物流");
        line.put("route_name", "杭州-上海");
        line.put("is_user", "2");
        // insert returns the new line's id, which ties the advert to the line and is what the
        // banner test expects in the opened screen's intent.
        String lineId = Store.get().table(Store.LINES).insert(line);
        Map<String, String> ad = new HashMap<>();
        ad.put("special_id", lineId);
        ad.put("type", "special");
        ad.put("image1", "files/banner2.png");
        // The end date is three days after today, as LocalDate's yyyy-MM-dd text, so the advert is
        // still running on whatever day the test runs.
        ad.put("end_time", java.time.LocalDate.now().plusDays(3).toString());
        Store.get().table(Store.ADS).insert(ad);
        return lineId;
    }

    @Test
    public void homeBannersOpenLineOrAdvertAndStayOffline() {
        String lineId = advertisedLine(Accounts.registered("13800000002", "abc12345"));
        Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        // Waits until the banners have loaded and at least two pages are laid out, because both
        // children are tapped below.
        assertTrue(host.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() >= 2));
        // The pager count and the number of indicator dots must agree, at three each.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_point)).getChildCount());

        tap(pager.getChildAt(0)); // the line's advert comes first
        Activity line = host.settle();
        assertEquals(LogisticsProfilesActivity.class, line.getClass());
        assertEquals(lineId, line.getIntent().getStringExtra("special_id"));
        // Going back and settling returns to main before the second banner is tapped.
        line.onBackPressed();
        host.settle();

        tap(pager.getChildAt(1));
        Activity advert = host.settle();
        assertEquals(AdvertActivity.class, advert.getClass());
        // The second banner's advert carries the path of its detail picture, and the activity
        // loads that picture into iv.
        assertTrue(advert.getIntent().getStringExtra("image2").endsWith("files/banner1_detail.png"));
        ImageView image = (ImageView) advert.findViewById(R.id.iv);
        assertTrue(host.waitFor(() -> image.getDrawable() != null));
        host.click(advert.findViewById(R.id.ll_back));

        // Offline the home screen shows the copy kept from the last answer.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        // A new main opened with no active network must build its banners from the copy it kept.
        Activity again = host.open(MainActivity.class, new Intent());
        ViewPager offline = (ViewPager) again.findViewById(R.id.vp);
        assertNotNull(offline.getAdapter());
        assertEquals(3, offline.getAdapter().getCount());
    }

    @Test
    public void homeShowsTheCityOfTheDeviceFix() {
        Device.at(22.54, 113.94);
        Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        // The city name comes from the fix set above and replaces the loading state, whose spinner
        // must be gone.
        assertTrue(host.waitFor(() -> "深圳市".equals(text(main, R.id.tv_current_location))));
        assertEquals(View.GONE, main.findViewById(R.id.iv_loading).getVisibility());
    }

    @Test
    public void pickPlaceBySuggestionReportsIt() {
        Activity baidu = host.open(BaiduActivity.class, new Intent());
        ((EditText) baidu.findViewById(R.id.et_address)).setText("杭州");
        // Lets the suggestion answer for the typed text arrive before the list is read.
        host.settle();
        ListView list = (ListView) baidu.findViewById(R.id.lv);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("杭州市", String.valueOf(((com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo)
                list.getAdapter().getItem(0)).key));
        list.performItemClick(null, 0, 0);
        host.settle();
        assertEquals("浙江省杭州市上城区", text(baidu, R.id.tv_address));
        // Confirming closes the picker and publishes the choice through LocationObserver's static
        // fields, with the latitude as text to three decimals.
        host.click(baidu.findViewById(R.id.bt_confirm));
        assertTrue(baidu.isFinishing());
        assertEquals("杭州市", LocationObserver.city);
        assertEquals("浙江省杭州市上城区", LocationObserver.address);
        assertEquals("30.249", LocationObserver.latitude);
    }

    @Test
    public void vipPlacePickerReturnsSearchedPlace() {
        Device.at(22.54, 113.94);
        Activity vip = host.open(VIPBaiduActivity.class, new Intent());
        // At start the picker shows the address of the device fix.
        assertEquals("广东省深圳市南山区", text(vip, R.id.tv_address));
        ((EditText) vip.findViewById(R.id.et_address)).setText("金华");
        host.settle();
        vip.onBackPressed(); // closes the suggestions
        host.settle();
        // runOneTask runs only the next queued task, so the marker exists but the address lookup
        // has not finished; until then the label shows the raw query.
        vip.findViewById(R.id.bt_search).performClick();
        // The searched point's marker is on the map until its address arrives: a tap on it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        BaiduMap map = ((MapView) vip.findViewById(R.id.bmapView)).getMap();
        assertTrue(map.performMarkerClick((Marker) map.getOverlays().get(0)));
        assertEquals("金华", text(vip, R.id.tv_address));
        host.settle();
        assertEquals("浙江省金华市婺城区", text(vip, R.id.tv_address));
        host.click(vip.findViewById(R.id.bt_confirm));
        // The picker answers with result code 100, and the place is carried as string extras.
        assertEquals(100, shadowOf(vip).getResultCode());
        Intent result = shadowOf(vip).getResultIntent();
        assertEquals("金华市", result.getStringExtra("currentCity"));
        assertEquals("浙江省金华市婺城区", result.getStringExtra("currentAddress"));
        assertEquals("29.085", result.getStringExtra("latitude"));
        assertEquals("119.658", result.getStringExtra("longitude"));
    }

    /** Comments other users left about the user (the agreement area's records). */
    static void comments(User about, User by, int good, int poor) {
        // good + poor comments are written, with the first good of type "1" and the rest of type
        // "3". For (11, 1), i from 0 to 10 gives type "1" and i = 11 gives type "3".
        for (int i = 0; i < good + poor; i++) {
            Map<String, String> c = new HashMap<>();
            c.put("to_user_id", about.user_id);
            c.put("from_user_id", by.user_id);
            c.put("type", i < good ? "1" : "3");
            c.put("content", "评价" + i);
            c.put("create_time", Store.now());
            Store.get().table(Store.COMMENTS).insert(c);
        }
    }

    @Test
    public void creditDetailPagesAndRefreshes() {
        User owner = Accounts.registered("13800000001", "abc12345");
        User other = Accounts.registered("13800000002", "abc12345");
        // 12 comments with 11 good: 11/12 is about 91.7%, shown as 92%.
        comments(owner, other, 11, 1);
        Intent intent = new Intent().putExtra("user_id", owner.user_id);
        Activity credit = host.open(CreditDetailActivity.class, intent);
        ListView list = (ListView) credit.findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> "评价总数(12)".equals(text(credit, R.id.tv_praise_number))));
        assertEquals("好评率:92%", text(credit, R.id.tv_praise));
        // The first page holds 10 of the 12 comments.
        assertEquals(10, list.getAdapter().getCount() - 2); // less header and footer
        View more = credit.findViewById(R.id.xlistview_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        host.click(more);
        // The second load brings the last 2, and since nothing remains the footer is hidden.
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() - 2 == 12));
        assertEquals(View.GONE, more.getVisibility());

        // One more comment makes 13, which only a refresh can show.
        comments(owner, other, 1, 0);
        long t = SystemClock.uptimeMillis(); // pull down from the top
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        // y takes the values 20, 310 and 600, so the drag moves down 580 px in three steps, at
        // t+2, t+31 and t+60 ms.
        for (int y = 20; y <= 600; y += 290) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
        assertTrue(host.waitFor(() -> "评价总数(13)".equals(text(credit, R.id.tv_praise_number))));
        // The refresh starts over at a first page of 10, and with 13 comments the footer shows
        // again.
        assertEquals(10, list.getAdapter().getCount() - 2);
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    /** A picture file as the gallery holds it. */
    static File galleryPhoto() throws Exception {
        // Every call rewrites the same cache file with a 64 by 48 JPEG at quality 90.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    @Test
    public void unregisteredUserRegistersAsShipper() throws Exception {
        User u = Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        // Tapping release as an uncertified user opens certification and shows the toast.
        Activity org = host.click(main.findViewById(R.id.rb_release));
        assertEquals("您需要先认证才能继续", ShadowToast.getTextOfLatestToast());
        assertEquals(OrgDataActivity.class, org.getClass());

        ((ViewGroup) org.findViewById(R.id.cm_role)).getChildAt(1).performClick();
        // The role chooser is the latest dialog; its item 1 is the shipper role that the
        // registration screen goes on to show.
        Dialog roles = ShadowDialog.getLatestDialog();
        ((ListView) roles.findViewById(R.id.dict_choose_lv_down)).performItemClick(null, 1, 0);
        Activity reg = host.click(org.findViewById(R.id.bt_commit));
        assertEquals(UserRegActivity.class, reg.getClass());
        assertEquals("货主", text(reg, R.id.tv_role));
        // For a shipper the ll_other section is hidden, whereas the car-owner role shows it.
        assertEquals(View.GONE, reg.findViewById(R.id.ll_other).getVisibility());

        ((EditText) ((ViewGroup) reg.findViewById(R.id.user_name)).getChildAt(1)).setText("张三");
        Activity pick = host.click(reg.findViewById(R.id.iv_user_photo));
        assertEquals(SelectPicActivity.class, pick.getClass());
        host.click(pick.findViewById(R.id.btn_pick_photo));
        // The picker sends the gallery request out of the app; host.outside records it, and the
        // test answers with the photo's file URI.
        Intent gallery = host.outside.get(host.outside.size() - 1);
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(galleryPhoto())));
        host.settle();
        // The photo is then sent on to a crop request, recorded the same way.
        Intent crop = host.outside.get(host.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result goes to the registration screen, not the picker, and carries the cropped
        // 250 by 250 bitmap as the "data" extra.
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
        assertTrue(host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

        host.click(reg.findViewById(R.id.bt_ok));
        // A successful submission opens a new MainActivity.
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.top() != main));
        // After submitting, the account has user_flag 2 and user_type 200, the same pair
        // HomeRulesTest treats as waiting for review.
        assertEquals(2, u.user_flag);
        assertEquals(200, u.user_type);
        assertEquals("张三", u.user_name);
        assertTrue(u.user_photo.contains("files/uploads/"));
    }

    @Test
    public void releaseTabOpensTheApprovedShippersGoods() {
        Accounts.approved("13800000001", 200); // a shipper's registration on file
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        // An approved shipper stays on main, and the release tab shows the goods fragment instead
        // of certification.
        assertEquals(main, host.top());
        assertTrue(((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.frame_content) instanceof MyGoodsFragment);
    }
}
