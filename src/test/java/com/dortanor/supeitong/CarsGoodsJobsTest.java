/*
 * Robolectric tests that drive the app through an AppHost against a fresh fake server, covering
 * finding, publishing, editing and deleting car and goods sources, plus the garage. Static helpers
 * insert rows straight into the server's Store tables and act on the screen the way a user does:
 * dictionary dialogs, the plate assistant, form rows, list items and alert buttons. Each test
 * seeds rows, logs in and navigates, then uses host.waitFor until network replies reach the main
 * looper. It then checks the texts shown, toasts, intents sent outside the app such as tel: links,
 * and what the Store now holds.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dortanor.supeitong.ui.DictChooseDialog;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.fragment.vip.GarageActivity;
import com.dortanor.supeitong.ui.IDDialog;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import server.Store;
import server.User;

/** Finding cars and goods, publishing them, my sources and the garage. */
@RunWith(RobolectricTestRunner.class)
public class CarsGoodsJobsTest {
    /**
     * JUnit builds a new instance for each test, so the constructor's paused choreographer and
     * reset double-click guard apply before every test.
     */
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        // Runs before each test, so rows inserted by one test are never seen by the next.
        Accounts.freshServer();
    }

    /** A car source another driver published from Beijing (as the release area keeps it). */
    static String carSource(User owner, String carNum, String toCity, int hoursLeft) {
        // The coordinates and city are fixed, so any source built here starts in Beijing whatever
        // the device position is.
        Map<String, String> r = new HashMap<>();
        r.put("user_id", owner.user_id);
        r.put("car_num", carNum);
        r.put("car_cate", "厢式车");
        r.put("car_length", "6.8");
        r.put("car_tons", "10");
        r.put("from_xpoint", "39.935");
        r.put("from_ypoint", "116.423");
        r.put("from_city_name", "北京市");
        r.put("from_address", "北京市东城区");
        r.put("to_city_id", toCity);
        r.put("to_city_name", server.FindRoutes.cityName(toCity));
        r.put("needs", "2000");
        r.put("carriage", "3000");
        r.put("create_time", Store.now());
        // For example, hoursLeft 24 makes the source expire exactly a day after now, in the same
        // text form the other time fields use.
        r.put("expire_time", LocalDateTime.now().plusHours(hoursLeft).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("is_status", "1");
        // The id the Store assigns is returned; tests compare it with the car_source_id extra that
        // opens the profile.
        return Store.get().table(Store.CAR_SOURCES).insert(r);
    }

    /** Goods a shipper published from Beijing to Shanghai (as the release area keeps it). */
    static String goodsSource(User owner, String name) {
        Map<String, String> r = new HashMap<>();
        r.put("user_id", owner.user_id);
        r.put("goods_name", name);
        r.put("from_xpoint", "39.935");
        r.put("from_ypoint", "116.423");
        r.put("from_city_name", "北京市");
        r.put("from_address", "北京市东城区");
        r.put("to_city_id", "310101");
        r.put("to_city_name", server.FindRoutes.cityName("310101"));
        r.put("to_address", "");
        r.put("car_cate", "不限");
        r.put("car_length", "0.0");
        r.put("carriage", "电议");
        r.put("type", "吨");
        r.put("tons_cube", "10");
        // The find-goods test expects this "2" to show as 两天, and the edit test expects choosing
        // 两天 to store "2".
        r.put("end_time", "2");
        r.put("create_time", Store.now());
        r.put("expire_time", LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        r.put("is_status", "1");
        return Store.get().table(Store.GOODS_SOURCES).insert(r);
    }

    /** A car in the user's garage (as the release area keeps it); "2" marks the default. */
    static String garageCar(User owner, String carNum, String isDefault) {
        Map<String, String> r = new HashMap<>();
        r.put("user_id", owner.user_id);
        r.put("car_num", carNum);
        r.put("car_cate", "平板车");
        r.put("car_length", "9.6");
        r.put("car_tons", "20");
        r.put("create_time", Store.now());
        r.put("is_default", isDefault);
        String id = Store.get().table(Store.GARAGES).insert(r);
        // car_id can only be set to the row's own id after insert has assigned it, hence the
        // second write.
        Store.get().table(Store.GARAGES).update(id, java.util.Collections.singletonMap("car_id", id));
        return id;
    }

    /** The confirm button of the alert on the screen. */
    static void confirm(AppHost host) {
        // Settling after the click lets the dialog's action run, such as a dial intent or a delete
        // request and its reply.
        host.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Logs in and taps the home grid's cell (3 find cars, 4 find goods). */
    Activity findTab(String phone, int cell) {
        Activity main = Accounts.logIn(host, phone, "abc12345");
        GridView grid = (GridView) main.findViewById(R.id.gv);
        // The cell is passed as the item position, with no view and id 0.
        grid.performItemClick(null, cell, 0);
        // Settling lets the tab switch and its first load start before the caller reads the
        // screen.
        host.settle();
        return main;
    }

    /** The dialog of that kind on the screen now. */
    static <T extends Dialog> T shown(Class<T> kind) {
        // Scans from the newest shown dialog back, so the latest one of that kind that is still
        // showing wins; if none is showing, the test fails.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            Dialog d = ShadowDialog.getShownDialogs().get(i);
            if (kind.isInstance(d) && d.isShowing()) {
                return kind.cast(d);
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " shown");
    }

    /** Chooses from a dictionary row (SmartInputLine) as the user does, level by level. */
    static void choose(View row, String... values) {
        ((ViewGroup) row).getChildAt(1).performClick();
        // For each level the open dialog is looked up again; for example choose(row, "广东省", "广州市")
        // picks the province, then the city on the next level.
        for (String v : values) {
            ListView lv = (ListView) shown(DictChooseDialog.class).findViewById(R.id.dict_choose_lv_down);
            int i = 0;
            // The scan stops at the first item whose value equals v, so v must be present in the
            // current level.
            while (!v.equals(((DictItem) lv.getAdapter().getItem(i)).getValue())) {
                i++;
            }
            lv.performItemClick(null, i, 0);
        }
    }

    /** Types into a form row (SmartInputLine) or an EditText. */
    static void type(View row, String text) {
        ((EditText) (row instanceof EditText ? row : ((ViewGroup) row).getChildAt(1))).setText(text);
    }

    /** Enters a plate on the plate row's input assistant. */
    static void plate(View row, String plate) {
        ((ViewGroup) row).getChildAt(1).performClick();
        // The plate row opens this input assistant; the plate is set as text and confirmed, not
        // typed key by key.
        IDDialog d = shown(IDDialog.class);
        ((EditText) d.findViewById(R.id.assistant_et)).setText(plate);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The tab of FindFragment that holds the view with that id (only this tab has it). */
    static View page(Activity main, int id) {
        // Several tabs hold a list with R.id.lv, so main.findViewById(R.id.lv) finds only the
        // first one found; this walks up from a view unique to one tab until an ancestor holds a
        // list.
        View v = main.findViewById(id);
        while (v.findViewById(R.id.lv) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    static ListView list(View a) {
        return (ListView) a.findViewById(R.id.lv);
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.lv);
    }

    @Test
    public void findCarsAndOpenOne() {
        // The device location is fixed so that the location shown on screen is predictable.
        Device.at(39.965, 116.304);
        User driver = member("13800000002", 100);
        String id = carSource(driver, "京A12345", "440100", 24);
        member("13800000001", 200);
        Activity main = findTab("13800000001", 3);
        ListView lv = list(main);
        // The adapter is null until the first reply arrives; the inserted source is expected at
        // position 1, hence a count above one.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
        // The list's texts are the failure message, so a failing run shows what was actually on
        // screen.
        assertTrue(AppHost.texts(lv).toString(), AppHost.texts(lv).contains("广州市"));
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Activity profile = host.settle();
        assertEquals(CarsProfilesActivity.class, profile.getClass());
        // The profile is opened with the id of the row inserted above, which shows the click
        // reached the seeded source.
        assertEquals(id, profile.getIntent().getStringExtra("car_source_id"));
        assertTrue(host.waitFor(() -> "京A12345".equals(((TextView) profile.findViewById(R.id.tv_car_number)).getText().toString())));
        assertEquals("车主 : 张0002", ((TextView) profile.findViewById(R.id.tv_car_name)).getText().toString());
        host.click(profile.findViewById(R.id.btn_call));
        // Confirming the call dialog starts an intent with no component; AppHost keeps those in
        // outside, and the last one is checked.
        confirm(host);
        assertEquals("tel:13800000002", host.outside.get(host.outside.size() - 1).getDataString());
        host.click(profile.findViewById(R.id.ll_back));
        main.onBackPressed();
        host.settle();
        // Inserted only now; the goods tab loads when it is opened below, so its list still sees
        // this row.
        goodsSource(driver, "钢材");
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, 4, 0);
        host.settle();
        // page() is needed because the goods tab's list is not the first R.id.lv in main.
        ListView goods = list(page(main, R.id.tv_from_address));
        assertTrue(host.waitFor(() -> goods.getAdapter() != null && goods.getAdapter().getCount() > 1));
    }

    @Test
    public void publishCarWithANewGarageCar() {
        Device.at(39.965, 116.304);
        User driver = member("13800000002", 100);
        Activity main = Accounts.logIn(host, "13800000002", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        // bt_info becoming visible shows that the release tab's first load has finished.
        assertTrue(host.waitFor(() -> main.findViewById(R.id.bt_info).getVisibility() == View.VISIBLE));
        host.click(main.findViewById(R.id.tv_add_car_data));
        // The location line must be filled from the device position before the publish form is
        // used.
        assertTrue(host.waitFor(() -> text(main, R.id.tv_locat).startsWith("北京市海淀区")));

        // click returns the top activity after settling, which is the garage screen opened by this
        // row.
        Activity garage = host.click(main.findViewById(R.id.ll_select_car));
        assertTrue(host.waitFor(() -> garage.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE));
        Activity add = host.click(garage.findViewById(R.id.iv_add_car));
        plate(add.findViewById(R.id.cm_car_id), "京B54321");
        choose(add.findViewById(R.id.cm_car_type), "厢式车");
        type(add.findViewById(R.id.cm_car_length), "6.8");
        type(add.findViewById(R.id.cm_car_ton), "10");
        // Confirming finishes the add screen; the garage then reloads and lists the one new car.
        host.click(add.findViewById(R.id.bt_confirm));
        assertTrue(host.waitFor(() -> list(garage).getAdapter() != null && list(garage).getCount() == 1));
        // Picking a car finishes the garage, and AppHost hands its result back to main, which is
        // checked to be the top again.
        list(garage).performItemClick(null, 0, 0);
        assertEquals(main, host.settle());
        assertEquals("京B54321", text(main, R.id.tv_car_num));

        choose(main.findViewById(R.id.cm_land), "广东省", "广州市");
        type(main.findViewById(R.id.et_carriage), "3500");
        host.click(main.findViewById(R.id.bt_make));
        // The toast is the only sign on screen that publishing succeeded, so the test waits for
        // it.
        assertTrue(host.waitFor(() -> "恭喜您发布成功".equals(ShadowToast.getTextOfLatestToast())));
        // settle returns the screen now on top, and its list holds the user's own sources.
        ListView mine = list(host.settle());
        assertTrue(host.waitFor(() -> mine.getAdapter() != null && mine.getCount() == 1));
        assertTrue(AppHost.texts(mine).toString(), AppHost.texts(mine).containsAll(java.util.Arrays.asList("京B54321", "广州市", "正常")));
        // The table held no car source before this test, so the first row is the one just
        // published.
        Map<String, String> row = Store.get().table(Store.CAR_SOURCES).all().get(0);
        assertEquals(driver.user_id, row.get("user_id"));
        assertEquals("3500", row.get("carriage"));
        assertEquals("北京市", row.get("from_city_name"));
    }

    @Test
    public void findGoodsAndOpenOne() {
        Device.at(39.965, 116.304);
        String id = goodsSource(member("13800000002", 200), "钢材");
        member("13800000001", 100);
        ListView lv = list(page(findTab("13800000001", 4), R.id.tv_from_address));
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1));
        assertTrue(AppHost.texts(lv).toString(), AppHost.texts(lv).contains("【钢材】"));
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Activity profile = host.settle();
        assertEquals(GoodsProfilesActivity.class, profile.getClass());
        assertEquals(id, profile.getIntent().getStringExtra("goods_source_id"));
        assertTrue(host.waitFor(() -> "钢材".equals(text(profile, R.id.tv_goods_name))));
        assertEquals("上海市黄浦区", text(profile, R.id.tv_land));
        assertEquals("两天", text(profile, R.id.tv_need));
        host.click(profile.findViewById(R.id.btn_call));
        confirm(host);
        assertEquals("tel:13800000002", host.outside.get(host.outside.size() - 1).getDataString());
    }

    @Test
    public void publishGoodsThenEditThem() {
        Device.at(39.965, 116.304);
        member("13800000001", 200);
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        assertTrue(host.waitFor(() -> main.findViewById(R.id.bt_info).getVisibility() == View.VISIBLE));
        host.click(main.findViewById(R.id.tv_add_goods_data));
        assertTrue(host.waitFor(() -> text(main, R.id.tv_locat).startsWith("北京市海淀区")));
        // Three levels are chosen for Shanghai: province, city, then district, so the route reads
        // 上海市黄浦区.
        choose(main.findViewById(R.id.cm_land), "上海市", "上海市", "黄浦区");
        type(main.findViewById(R.id.et_goods), "钢材");
        type(main.findViewById(R.id.et_unit), "10");
        choose(main.findViewById(R.id.cm_add_date), "两天");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(host.waitFor(() -> "恭喜您发布成功".equals(ShadowToast.getTextOfLatestToast())));
        ListView mine = list(host.settle());
        assertTrue(host.waitFor(() -> mine.getAdapter() != null && mine.getCount() == 1));
        assertTrue(AppHost.texts(mine).toString(), AppHost.texts(mine).containsAll(java.util.Arrays.asList("钢材", "上海市黄浦区", "10", "吨")));

        // Tapping one of the user's own sources reopens the publish form in edit mode with the
        // saved values.
        mine.performItemClick(null, 0, 0);
        host.settle();
        assertTrue(host.waitFor(() -> "10".equals(text(main, R.id.et_unit))));
        assertEquals("修改货源", text(main, R.id.tv_title));
        // Child 1 of a dictionary row holds the chosen value as text.
        assertEquals("两天", ((TextView) ((ViewGroup) main.findViewById(R.id.cm_add_date)).getChildAt(1)).getText().toString());
        type(main.findViewById(R.id.et_unit), "12.5");
        host.click(main.findViewById(R.id.bt_make));
        // The edit is confirmed by waiting for the Store row itself, since the form gives no
        // result text to check.
        assertTrue(host.waitFor(() -> "12.5".equals(Store.get().table(Store.GOODS_SOURCES).all().get(0).get("tons_cube"))));
        // The period was not chosen again, yet it must still be saved as "2".
        assertEquals("2", Store.get().table(Store.GOODS_SOURCES).all().get(0).get("end_time"));
    }

    @Test
    public void mySourcesEditAndDeleteCarsAndGoods() {
        User company = member("13800000003", 300);
        String car = carSource(company, "京C11111", "440100", 24);
        // Links the car source to a garage car marked "2", the default, so editing can show that
        // car's plate.
        Store.get().table(Store.CAR_SOURCES).update(car, java.util.Collections.singletonMap("garage_id", garageCar(company, "京C11111", "2")));
        goodsSource(company, "水泥");
        Activity main = Accounts.logIn(host, "13800000003", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        // The release tab lists car sources first, so only the car row is expected here.
        assertTrue(host.waitFor(() -> list(main).getAdapter() != null && list(main).getCount() == 1));
        assertTrue(AppHost.texts(list(main)).contains("京C11111"));

        host.click(list(main).getChildAt(0).findViewById(R.id.bt_car_update));
        assertTrue(host.waitFor(() -> "3000".equals(text(main, R.id.et_carriage))));
        assertEquals("京C11111", text(main, R.id.tv_car_num));
        type(main.findViewById(R.id.et_carriage), "2800");
        host.click(main.findViewById(R.id.bt_make));
        // The null check is needed because while the form is shown, main may have no list with
        // R.id.lv.
        assertTrue(host.waitFor(() -> list(main) != null && list(main).getAdapter() != null && list(main).getCount() == 1));
        assertEquals("2800", Store.get().table(Store.CAR_SOURCES).get(car).get("carriage"));

        host.click(list(main).getChildAt(0).findViewById(R.id.bt_car_delete));
        confirm(host);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Once the last source is deleted, the empty state shows bt_info again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_info).getVisibility());
        assertEquals(0, Store.get().table(Store.CAR_SOURCES).size());

        host.click(main.findViewById(R.id.rb_goods));
        assertTrue(host.waitFor(() -> list(main).getAdapter() != null && list(main).getCount() == 1
                && AppHost.texts(list(main)).contains("[水泥]")));
        host.click(list(main).getChildAt(0).findViewById(R.id.bt_goods_delete));
        confirm(host);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_info).getVisibility());
        assertEquals(0, Store.get().table(Store.GOODS_SOURCES).size());
    }

    @Test
    public void garageListsSetsDefaultAndDeletes() {
        User driver = member("13800000002", 100);
        garageCar(driver, "京D11111", "2");
        String second = garageCar(driver, "京D22222", "1");
        Accounts.logIn(host, "13800000002", "abc12345");
        // The garage is opened directly, with the extra its caller from the release form puts in.
        Activity garage = host.open(GarageActivity.class, new Intent().putExtra("isRelease", true));
        assertTrue(host.waitFor(() -> list(garage).getAdapter() != null && list(garage).getCount() == 2));
        // Row 1 is the second, non-default car; tapping its status makes it the default, which is
        // stored as "2".
        host.click(list(garage).getChildAt(1).findViewById(R.id.iv_status));
        assertTrue(host.waitFor(() -> "京D22222设为默认车辆".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", Store.get().table(Store.GARAGES).get(second).get("is_default"));
        host.click(list(garage).getChildAt(0).findViewById(R.id.iv_delete));
        confirm(host);
        assertTrue(host.waitFor(() -> list(garage).getCount() == 1));
        // The latest toast is still the default-setting one, so deleting a car shows no toast of
        // its own.
        assertEquals("京D22222设为默认车辆", ShadowToast.getTextOfLatestToast());
        assertEquals("京D22222", text(garage, R.id.tv_car_num));
        assertEquals(1, Store.get().table(Store.GARAGES).size());
    }

    /** Two garage cars deleted one after the other, before the first reply: each reply removes its own car. */
    @Test
    public void garageDeletesTwoCarsBeforeEitherReply() {
        User driver = member("13800000002", 100);
        garageCar(driver, "京D11111", "2");
        garageCar(driver, "京D22222", "1");
        Accounts.logIn(host, "13800000002", "abc12345");
        Activity garage = host.open(GarageActivity.class, new Intent().putExtra("isRelease", true));
        assertTrue(host.waitFor(() -> list(garage).getAdapter() != null && list(garage).getCount() == 2));
        for (int row = 0; row < 2; row++) {
            // performClick is used here, not host.click, so the looper does not run between the
            // two deletes and both requests go out before either reply arrives.
            list(garage).getChildAt(row).findViewById(R.id.iv_delete).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Both garage rows must be gone from the Store before the list is checked.
        assertTrue(host.waitFor(() -> Store.get().table(Store.GARAGES).size() == 0));
        assertTrue(host.waitFor(() -> list(garage).getCount() == 0));
    }
}
