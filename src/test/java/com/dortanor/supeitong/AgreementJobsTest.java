/*
 * Runs whole agreement jobs through the app's own screens under Robolectric, checking both the
 * screens and the rows the server's Store records. Static builders insert goods sources, car
 * sources and agreements into Store tables with the fields the app's release and launch requests
 * would store, so a test can begin at any agreement status. The screen helpers log in, open the
 * agreement tab, find a list row by its launch id, fill SmartInputLine fields, confirm dialogs and
 * feed gallery photos back through SelectPicActivity. Each test sets the data, drives the screens
 * through AppHost, then waits for the Store or the UI to reach the expected state.
 * AgreementParties supplies a fresh Store with one shipper and one carrier before every test.
 */
package com.dortanor.supeitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Store;
import server.User;

/** Agreements, from the screens their users start on, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AgreementJobsTest extends AgreementParties {
    /**
     * This must match the password Accounts uses for the member accounts the parties are built
     * from, or logIn would be refused.
     */
    static final String PWD = "abc12345";

    // ---- the data the jobs start from

    /** A goods source as GOODS_RELEASE_URL stores it (end_time: delivery within so many days). */
    static String goodsSource(User owner) {
        // insert returns the new row's id, which the tests use as the source_id of the agreements
        // built on it.
        Map<String, String> g = new LinkedHashMap<>();
        g.put("user_id", owner.user_id);
        g.put("goods_name", "钢材");
        g.put("from_city_name", "广州市");
        g.put("from_address", "天河区黄埔大道1号");
        g.put("to_city_name", "深圳市");
        g.put("to_address", "南山区科技园2号");
        // An end_time of "3" makes SendAgreementActivity propose a delivery term three days from
        // today, as sendFromGoodsProfile checks.
        g.put("end_time", "3");
        g.put("carriage", "2000");
        // An is_status of "1" is the goods source's free state. Accepting an agreement moves it to
        // "3", and breaking the agreement moves it back to "1".
        g.put("is_status", "1");
        return Store.get().table(Store.GOODS_SOURCES).insert(g);
    }

    /** A car source as CAR_RELEASE_URL stores it. */
    static String carSource(User owner) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("user_id", owner.user_id);
        c.put("from_city_name", "广州市");
        c.put("from_address", "白云区机场路5号");
        c.put("to_city_name", "长沙市");
        c.put("carriage", "电议");
        c.put("is_status", "1");
        return Store.get().table(Store.CAR_SOURCES).insert(c);
    }

    /** An agreement as AGREEMENT_LAUNCH_URL stores it, moved on to the given is_status. */
    static String agreement(User from, User to, String toType, String sourceId, String status) {
        // Both parties' user ids are taken from the given users, while the contact, consignee and
        // vehicle fields are fixed. This is why the screens show the same names and plate
        // whichever user sends.
        Map<String, String> a = new LinkedHashMap<>();
        a.put("from_user_id", from.user_id);
        a.put("to_user_id", to.user_id);
        a.put("to_type", toType);
        a.put("source_id", sourceId);
        a.put("from_city_name", "广州市");
        a.put("from_address", "天河区黄埔大道1号");
        a.put("from_user", "张货主");
        a.put("from_phone", "13900000001");
        a.put("consignee_city_name", "深圳市");
        a.put("consignee_address", "南山区科技园2号");
        a.put("consignee_name", "王收货");
        a.put("consignee_phone", "13900000009");
        a.put("goods_type", "整车-钢材");
        a.put("term", "2030-1-1");
        a.put("price", "2000");
        a.put("car_name", "李车主");
        a.put("car_info", "粤A12345");
        a.put("first_party", "张货主");
        a.put("second_party", "李车主");
        a.put("is_status", status);
        a.put("create_time", Store.now());
        // Only status "2" gets an effect time, so agreements built as pending, rejected or
        // completed leave it empty.
        a.put("effect_time", "2".equals(status) ? Store.now() : "");
        // An image_flag of "1" means no photos yet. In the tests the carrier's invoice and loading
        // upload raises it to "2", and the shipper's confirmation raises it to "3".
        a.put("image_flag", "1");
        a.put("from_comment", "0");
        a.put("to_comment", "0");
        return Store.get().table(Store.AGREEMENTS).insert(a);
    }

    String status(String id) {
        // Reads the Store on every call, so waitStatus sees changes the app's requests make after
        // the wait has begun.
        return store.table(Store.AGREEMENTS).get(id).get("is_status");
    }

    void waitStatus(String id, String expected) {
        // The failure message holds the status as it was when the wait began, which shows whether
        // the request changed the row at all.
        assertTrue("is_status " + status(id), host.waitFor(() -> expected.equals(status(id))));
        // This lets the screens react to the server reply, such as a list refresh or a finished
        // activity, before the next step.
        host.settle();
    }

    // ---- driving the screens

    /** Logs in and opens MainActivity's agreement tab (its pending list). */
    static Activity agreementTab(AppHost host, User u) {
        Activity main = Accounts.logIn(host, u.user_phone, PWD);
        // The agreement tab opens on the pending list, and the other radio buttons switch to the
        // effective and history lists.
        host.click(main.findViewById(R.id.rb_agreement));
        return main;
    }

    /** The list row shown for this agreement, once the list has it (null if it never shows). */
    static View row(AppHost host, Activity main, String launchId) {
        ListView lv = (ListView) main.findViewById(R.id.lv);
        // This one-element array lets the lambda hand the matching row out, because a lambda
        // cannot assign to a local variable.
        View[] found = new View[1];
        host.waitFor(() -> {
            // Robolectric does not lay views out by itself, so the ListView is measured and laid
            // out on each poll to make it create its row views. Without this, getChildCount would
            // stay at zero and no row would ever match.
            lv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            lv.layout(0, 0, 1080, 1920);
            for (int i = 0; i < lv.getChildCount(); i++) {
                TextView id = (TextView) lv.getChildAt(i).findViewById(R.id.tv_launch_id);
                // The row only counts while the list itself is visible, so a row left over from a
                // hidden list does not match.
                if (id != null && launchId.equals(id.getText().toString()) && lv.getVisibility() == View.VISIBLE) {
                    found[0] = lv.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The value a SmartInputLine shows. */
    static String line(Activity a, int id) {
        // A SmartInputLine's second child is the text view that holds its value. Both line and
        // type rely on that child order.
        return ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).getText().toString();
    }

    static void type(Activity a, int id, String value) {
        ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).setText(value);
    }

    /** Presses the positive button of the dialog just shown. */
    static void confirm(AppHost host) {
        // Always acts on the most recent AlertDialog, so the step before must have shown the
        // dialog being confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** A photo in the gallery (a real JPEG file). */
    static File photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        // An 800 by 600 black image is written as a real JPEG, so the app's decoding and upload
        // work on an actual file.
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** Taps a photo slot, picks the photo in SelectPicActivity from the gallery, and waits for its upload. */
    static void pick(AppHost host, Activity screen, int slot, File photo) {
        host.click(screen.findViewById(slot));
        // Tapping a slot opens SelectPicActivity, which must be on top before its gallery button
        // is pressed.
        Activity select = host.top();
        host.click(select.findViewById(R.id.btn_pick_photo));
        // The gallery intent leaves the app, so AppHost records it in outside instead of starting
        // it. The latest entry is the one just sent.
        Intent gallery = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // This delivers the picked photo's file URI back to SelectPicActivity as the gallery's
        // result.
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        host.settle();
        assertTrue(host.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // Clearing the toasts means the next pick has to wait for its own success message, instead
        // of matching the one this upload left.
        ShadowToast.reset();
    }

    // ---- the jobs

    /** The carrier sends an agreement from a goods profile; the goods source fills the form. */
    @Test
    public void sendFromGoodsProfile() {
        String goods = goodsSource(shipper);
        Accounts.logIn(host, carrier.user_phone, PWD);
        Intent i = new Intent() // as GoodsProfilesActivity's 发起协议 passes them
                .putExtra("user_name", "张货主").putExtra("user_phone", shipper.user_phone).putExtra("needs", "整车")
                .putExtra("to_city_name", "深圳市").putExtra("from_city_name", "广州市").putExtra("opponent_photo", "")
                .putExtra("from_address", "天河区黄埔大道1号").putExtra("to_address", "南山区科技园2号")
                .putExtra("flag", "goods").putExtra("goods_name", "钢材").putExtra("source_id", goods)
                .putExtra("user_id", shipper.user_id).putExtra("user_type", 3).putExtra("carriage", "2000")
                .putExtra("phone", shipper.user_phone);
        Activity send = host.open(SendAgreementActivity.class, i);
        // The term is built without leading zeros on the month and day, matching how tv_date shows
        // the date.
        LocalDate d = LocalDate.now().plusDays(3); // end_time "3": SP_END_TIME 三天
        String term = d.getYear() + "-" + d.getMonthValue() + "-" + d.getDayOfMonth();
        assertTrue(host.waitFor(() -> term.equals(text(send, R.id.tv_date))));
        assertEquals("整车-钢材", line(send, R.id.cm_goods_name));
        assertEquals("李车主", line(send, R.id.cm_cars_name));
        assertEquals("甲方:张货主(货主)", text(send, R.id.tv_jiafang));

        // The agreement text opens on top of the form. Going back from it must leave the form as
        // filled.
        host.click(send.findViewById(R.id.tv_readme));
        assertTrue(host.top() instanceof ReadAgreementActivity);
        host.click(host.top().findViewById(R.id.ll_back));

        // Only the plate number is missing from the pre-filled form, so typing it is the last step
        // before sending.
        type(send, R.id.cm_cars_type, "粤A12345");
        host.click(send.findViewById(R.id.btn_send_agreement));
        assertTrue(host.waitFor(send::isFinishing));
        Map<String, String> a = store.table(Store.AGREEMENTS).all().get(0);
        // All stored fields are checked in one joined string, so a single failure shows every
        // field at once. The joined string covers the direction, the type, the source, status "1",
        // the computed term, the price, the plate and the consignee address.
        assertEquals(carrier.user_id + ">" + shipper.user_id + " goods " + goods + " 1 " + term + " 2000 粤A12345 南山区科技园2号",
                a.get("from_user_id") + ">" + a.get("to_user_id") + " " + a.get("to_type") + " " + a.get("source_id")
                        + " " + a.get("is_status") + " " + a.get("term") + " " + a.get("price") + " " + a.get("car_info")
                        + " " + a.get("consignee_address"));
        assertEquals("协议发起成功,等待对方确认", ShadowToast.getTextOfLatestToast());
    }

    /** The shipper's lists: cancel her own pending agreement, reject one sent to her, call, confirm receipt. */
    @Test
    public void listsCancelRejectCallReceipt() {
        // The shipper is the sender of mine and the receiver of theirs. The same button then reads
        // cancel on the first and reject on the second, leading to statuses "4" and "3".
        String mine = agreement(shipper, carrier, "car", carSource(carrier), "1");
        String theirs = agreement(carrier, shipper, "goods", goodsSource(shipper), "1");
        // Status "2" places this agreement on the effective list, not the pending one.
        String running = agreement(carrier, shipper, "goods", goodsSource(shipper), "2");
        Activity main = agreementTab(host, shipper);

        View row = row(host, main, mine);
        assertEquals("取消 李车主(车主)", text(row, R.id.tv_refuse) + " " + text(row, R.id.tv_name));
        host.click(row.findViewById(R.id.tv_refuse));
        confirm(host);
        waitStatus(mine, "4");
        row = row(host, main, theirs);
        assertEquals("拒绝", text(row, R.id.tv_refuse));
        host.click(row.findViewById(R.id.tv_refuse));
        confirm(host);
        waitStatus(theirs, "3");
        // The test checks that the pending adapter still reports two entries once both rows have
        // been acted on.
        assertEquals(0, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount() - 2);

        host.click(main.findViewById(R.id.rb_efficient_agreement));
        row = row(host, main, running);
        assertEquals("查看图片", text(row, R.id.tv_refuse));
        host.click(row.findViewById(R.id.tv_phone));
        confirm(host);
        Intent call = host.outside.get(host.outside.size() - 1);
        // The call confirmed in the dialog dials the carrier's phone directly with ACTION_CALL
        // rather than opening the dialer.
        assertEquals(Intent.ACTION_CALL + " tel:" + carrier.user_phone, call.getAction() + " " + call.getData());
        // Confirming receipt on an effective agreement moves it to "6", the status evaluate starts
        // from.
        host.click(row.findViewById(R.id.tv_confirm_goods));
        confirm(host);
        waitStatus(running, "6");
    }

    /** The shipper opens an agreement sent to her, accepts it, then breaks it from the effective list. */
    @Test
    public void watchAcceptThenBreak() {
        String goods = goodsSource(shipper);
        String id = agreement(carrier, shipper, "goods", goods, "1");
        Activity main = agreementTab(host, shipper);
        ListView lv = (ListView) main.findViewById(R.id.lv);
        View row = row(host, main, id);
        // A tap on a row opens the agreement's detail screen, and settle returns that screen.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Activity watch = host.settle();
        assertTrue(AppHost.texts(watch.getWindow().getDecorView()).containsAll(
                java.util.Arrays.asList("整车-钢材", "2000元", "王收货", "粤A12345", "未填写")));
        host.click(watch.findViewById(R.id.btn_accept));
        // Accepting is refused until the agreement checkbox is ticked.
        assertEquals("必须同意《速配通运输协议》", ShadowToast.getTextOfLatestToast());
        watch.findViewById(R.id.cb_read_agreement).performClick();
        host.click(watch.findViewById(R.id.btn_accept));
        confirm(host);
        waitStatus(id, "2");
        // After accepting, the detail screen closes and the tab is back on top.
        assertTrue(host.waitFor(() -> host.top() == main));
        assertEquals("3", store.table(Store.GOODS_SOURCES).get(goods).get("is_status")); // under agreement

        host.click(main.findViewById(R.id.rb_efficient_agreement));
        row = row(host, main, id);
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        watch = host.settle();
        // On an effective agreement the same two buttons turn into break and confirm receipt.
        assertEquals("毁约 确认收货", text(watch, R.id.btn_refuse) + " " + text(watch, R.id.btn_accept));
        host.click(watch.findViewById(R.id.btn_refuse));
        confirm(host);
        waitStatus(id, "5");
        // Breaking the agreement frees the goods source again, back to status "1".
        assertEquals("1", store.table(Store.GOODS_SOURCES).get(goods).get("is_status"));
    }

    /** The carrier uploads the invoice and loading photos; the shipper views and confirms them. */
    @Test
    public void photosUploadAndConfirm() throws Exception {
        String id = agreement(carrier, shipper, "goods", goodsSource(shipper), "2");
        // The device position is set before the carrier opens the list, so the upload can record a
        // loading address. The test later expects that address to name Guangzhou.
        Device.at(23.13, 113.27);
        Activity main = agreementTab(host, carrier);
        host.click(main.findViewById(R.id.rb_efficient_agreement));
        View row = row(host, main, id);
        assertEquals("上传图片", text(row, R.id.tv_refuse));
        // click returns the screen the tap leads to, in this case the carrier's upload screen.
        Activity upload = host.click(row.findViewById(R.id.tv_refuse));
        // Waiting for this label shows the screen has loaded the agreement and picked the
        // invoice-and-loading layout for image_flag "1".
        assertTrue(host.waitFor(() -> "发货单:".equals(text(upload, R.id.tv_one))));
        pick(host, upload, R.id.iv_pic_one, photo("a"));
        pick(host, upload, R.id.iv_pic_two, photo("b"));
        host.click(upload.findViewById(R.id.bt_ok));
        assertTrue(host.waitFor(upload::isFinishing));
        Map<String, String> a = store.table(Store.AGREEMENTS).get(id);
        // Sending both photos raises image_flag from "1" to "2". The stored URLs are named after
        // the uploader's id and the photo kind.
        assertEquals("2", a.get("image_flag"));
        assertTrue(a.get("invoice") + a.get("loading"), a.get("invoice").contains("/files/uploads/" + carrier.user_id + "_invoice")
                && a.get("loading").contains("_loading"));

        // GoodsUpLoadImgActivity is the shipper's view of the photos. Its confirm button appears
        // once the agreement is loaded at flag "2".
        Activity look = host.open(GoodsUpLoadImgActivity.class, new Intent().putExtra("launch_id", id));
        assertTrue(host.waitFor(() -> look.findViewById(R.id.bt_ok).getVisibility() == View.VISIBLE));
        assertEquals(a.get("loading_address"), text(look, R.id.tv_address));
        assertTrue(a.get("loading_address").contains("广州"));
        host.click(look.findViewById(R.id.bt_ok));
        // The shipper's confirmation moves image_flag on to "3", the state
        // AgreementRulesTest.unloadingFlags starts from.
        assertTrue(host.waitFor(() -> "3".equals(store.table(Store.AGREEMENTS).get(id).get("image_flag"))));
    }

    /** After a completed agreement the shipper rates the carrier from the history list. */
    @Test
    public void evaluate() {
        // Status "6" is a completed agreement. On the history list its row button opens the rating
        // screen.
        String id = agreement(carrier, shipper, "goods", goodsSource(shipper), "6");
        Activity main = agreementTab(host, shipper);
        host.click(main.findViewById(R.id.rb_history_agreement));
        View row = row(host, main, id);
        Activity evaluate = host.click(row.findViewById(R.id.tv_refuse));
        assertTrue(evaluate instanceof EvaluateAcitivity);
        evaluate.findViewById(R.id.rb_general).performClick();
        host.click(evaluate.findViewById(R.id.btn_evaluate));
        assertTrue(host.waitFor(() -> host.top() == main));
        Map<String, String> c = store.table(Store.COMMENTS).all().get(0);
        // The general rating is stored as type 2, together with the rating text, and is linked to
        // the agreement by launch_id.
        assertEquals(shipper.user_id + ">" + carrier.user_id + " 2 中评 " + id,
                c.get("from_user_id") + ">" + c.get("to_user_id") + " " + c.get("type") + " " + c.get("content") + " " + c.get("launch_id"));
        // The row is looked up again on each poll, because the reloaded list replaces the old row
        // views.
        assertTrue(host.waitFor(() -> "已评价".equals(text(row(host, main, id), R.id.tv_refuse))));
    }

    /** The carrier's app reports his position; the shipper follows it on the map. */
    @Test
    public void trackCarrier() {
        String id = agreement(carrier, shipper, "goods", goodsSource(shipper), "2");
        Device.at(22.54, 114.06);
        Accounts.logIn(host, carrier.user_phone, PWD);
        // Logging in as the carrier makes the app report the device position. A non-empty xpoint
        // shows the server has stored it.
        assertTrue(host.waitFor(() -> !carrier.xpoint.isEmpty()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // LoginActivity drops a tap within 3 s of the carrier's
        Activity main = agreementTab(host, shipper);
        host.click(main.findViewById(R.id.rb_efficient_agreement));
        View row = row(host, main, id);
        host.click(row.findViewById(R.id.tv_watch_logistics));
        assertTrue(host.waitFor(() -> host.top() instanceof LogisticsBaiduActivity));
        Activity map = host.settle();
        MapView mapView = (MapView) map.findViewById(R.id.bmapView);
        // The first overlay is the carrier's marker, placed exactly at the position the device
        // reported.
        Marker marker = (Marker) mapView.getMap().getOverlays().get(0);
        assertEquals(22.54, marker.getPosition().latitude, 1e-6);
        assertEquals(114.06, marker.getPosition().longitude, 1e-6);
        View info = mapView.getMap().getShownInfoWindow().getView();
        // The info window shows the address and time the server stored with the carrier's last
        // report.
        assertEquals(carrier.address + " " + carrier.location_time, text(info, R.id.tv_address) + " " + text(info, R.id.tv_time));
        assertTrue(carrier.address.contains("深圳"));
    }
}

/** The two parties of the agreements, shared by AgreementJobsTest and AgreementRulesTest. */
abstract class AgreementParties {
    /**
     * host and store are per-test instances, because JUnit builds a new object for every test
     * method.
     */
    final AppHost host = new AppHost();
    Store store;
    User shipper;
    User carrier;

    @Before
    public void twoParties() {
        // A fresh Store comes first, so the two accounts are the only users and every table starts
        // empty.
        store = Accounts.freshServer();
        // Role 200 is the shipper and 100 the car owner. Both are approved and named, and the
        // agreement screens show these names.
        shipper = Accounts.member("13900000001", 200, "张货主");
        carrier = Accounts.member("13900000002", 100, "李车主");
    }
}
