/*
 * Robolectric tests of the checks the app applies when a member searches car sources, opens a car
 * or a line, adds a car to the garage, or publishes a car or goods source. Each test seeds the
 * fake server through Store and the Accounts and CarsGoodsJobsTest helpers, sets a device fix with
 * Device.at where place matters, and logs in through AppHost. It then drives views by id and
 * checks the latest toast, the activity on top and the store's table sizes. The @Before method
 * resets the server, so no seeded rows carry from one test to the next.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static com.dortanor.supeitong.CarsGoodsJobsTest.carSource;
import static com.dortanor.supeitong.CarsGoodsJobsTest.choose;
import static com.dortanor.supeitong.CarsGoodsJobsTest.confirm;
import static com.dortanor.supeitong.CarsGoodsJobsTest.garageCar;
import static com.dortanor.supeitong.CarsGoodsJobsTest.list;
import static com.dortanor.supeitong.CarsGoodsJobsTest.page;
import static com.dortanor.supeitong.CarsGoodsJobsTest.plate;
import static com.dortanor.supeitong.CarsGoodsJobsTest.text;
import static com.dortanor.supeitong.CarsGoodsJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dortanor.supeitong.fragment.vip.AddGarageActivity;
import com.dortanor.supeitong.fragment.vip.GarageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import server.Store;
import server.User;

/** The rules finding and publishing cars and goods rest on. */
@RunWith(RobolectricTestRunner.class)
public class CarsGoodsRulesTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs before every test, so each one starts from a freshly reset server whatever the previous
     * test stored.
     */
    @Before
    public void server() {
        Accounts.freshServer();
    }

    /**
     * True only when the most recent toast equals the given text. Because equals is called on the
     * argument, a missing toast gives false rather than throwing. Only the latest toast is seen,
     * so each check must come before another toast replaces it.
     */
    static boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carSearchPagesFiltersAndFindsNothing() {
        Device.at(39.965, 116.304);
        User driver = member("13800000002", 100);
        // Twenty sources from one driver, with plates running from 京A10010 (i = 0) to 京A10029 (i =
        // 19), so no two share a plate.
        for (int i = 0; i < 20; i++) {
            carSource(driver, "京A100" + (10 + i), "440100", 24);
        }
        member("13800000001", 200);
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, 3, 0);
        // Lets the tap on grid cell 3 take effect, so the find pages exist before page() looks
        // them up.
        host.settle();
        View tab = page(main, R.id.tv_from_city);
        ListView lv = list(tab);
        // The count includes two fixed rows, as on the credit page where count less 2 gives the
        // rows. So 12 is a first page of 10 of the 20 sources.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12));
        host.click(lv.findViewById(R.id.xlistview_footer_content));
        // The footer click loads the second page: 20 sources plus the two fixed rows gives 22.
        assertTrue(host.waitFor(() -> lv.getAdapter().getCount() == 22));
        host.click(lv.findViewById(R.id.xlistview_footer_content));
        // With all 20 shown, a further load only raises this toast, and the count stays at 22.
        assertTrue(host.waitFor(() -> toast("没有更多数据")));
        assertEquals(22, lv.getAdapter().getCount());

        // None of the twenty sources matches this car type. The search therefore shows the empty
        // notice, and the list keeps only its two fixed rows.
        choose(tab.findViewById(R.id.cm_car_type), "平板车");
        host.click(tab.findViewById(R.id.bt_search));
        assertTrue(host.waitFor(() -> "抱歉,目前没有车源信息".equals(text(main, R.id.tv_info))
                && tab.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE));
        assertEquals(2, lv.getAdapter().getCount());
    }

    /** A user not yet certified who taps a car on the find tab is sent to certification, and main closes. */
    @Test
    public void uncertifiedUserTappingACarIsSentToCertification() {
        Device.at(39.965, 116.304);
        carSource(member("13800000002", 100), "京A12345", "440100", 24);
        // registered, unlike member, gives an account the app still treats as uncertified, and
        // that is what sends the tap below to certification.
        Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, 3, 0);
        host.settle();
        ListView lv = list(page(main, R.id.tv_from_city));
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3));
        // Position 0 is the header row, so position 1 is the one seeded car.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        assertEquals(OrgDataActivity.class, host.settle().getClass());
        assertTrue(toast("您需要先认证才能继续"));
        assertTrue(main.isDestroyed());
    }

    @Test
    public void payPerViewRefusesShortBalanceAndExpiredSources() {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        LinesSupportJobsTest.line(member("13800000002", 300), "杭州-北京", "北京 天津");
        // The server returns this source's id, and the updates below use that id to edit the row.
        String car = carSource(member("13800000003", 100), "浙A12345", "110101", 24);
        // The source's from-city is rewritten so that it matches the Hangzhou fix and shows up in
        // that city's list.
        Store.get().table(Store.CAR_SOURCES).update(car, Collections.singletonMap("from_city_name", "杭州市"));
        User me = member("13800000001", 200);
        // The balance the final check expects: me.subi must still be exactly 1 after both
        // refusals.
        Store.get().creditSubi("13800000001", 1);
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, 3, 0);
        host.settle();
        ListView cars = list(page(main, R.id.tv_from_city));
        assertTrue(host.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 3));
        // The source expires only after the list has loaded, so the row is still shown but the
        // server refuses it when it is tapped.
        Store.get().table(Store.CAR_SOURCES).update(car, Collections.singletonMap("expire_time", "2016-01-01 00:00:00"));
        cars.performItemClick(cars.getChildAt(1), 1, 0);
        host.settle();
        assertTrue(toast("该车源已经过期，请刷新再试"));
        // No detail screen opens for an expired source; main stays on top.
        assertEquals(MainActivity.class, host.top().getClass());

        host.click(main.findViewById(R.id.rb_find_line));
        // The line page is located through a view it holds, et_to_address.
        ListView lines = list(page(main, R.id.et_to_address));
        // More than two rows means at least one line besides the two fixed rows.
        assertTrue(host.waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getCount() > 2));
        lines.performItemClick(lines.getChildAt(1), 1, 0);
        // Viewing a line costs more than the one subi held, so the tap only raises this toast.
        assertTrue(host.waitFor(() -> toast("速币余额不足，请到我的账户充值")));
        assertEquals(MainActivity.class, host.settle().getClass());
        assertEquals(1, me.subi);
    }

    @Test
    public void garageRefusesBadPlateLengthTonsAndATakenPlate() {
        // Another member already owns this plate, so the last submission below clashes with it.
        garageCar(member("13800000002", 100), "京D11111", "1");
        member("13800000001", 100);
        Accounts.logIn(host, "13800000001", "abc12345");
        Activity add = host.open(AddGarageActivity.class, new Intent());
        View ok = add.findViewById(R.id.bt_confirm);
        choose(add.findViewById(R.id.cm_car_type), "厢式车");
        type(add.findViewById(R.id.cm_car_length), "6.8");
        type(add.findViewById(R.id.cm_car_ton), "10");
        // Length and tonnage are valid here, so only the too-short plate can cause the refusal.
        plate(add.findViewById(R.id.cm_car_id), "京1234");
        host.click(ok);
        assertTrue(toast("车牌号不正确"));
        plate(add.findViewById(R.id.cm_car_id), "京D11111");
        type(add.findViewById(R.id.cm_car_length), "40");
        host.click(ok);
        // The plate is valid now, so the length of 40 alone is refused.
        assertTrue(toast("长度超出范围"));
        type(add.findViewById(R.id.cm_car_length), "12.5");
        type(add.findViewById(R.id.cm_car_ton), "100");
        host.click(ok);
        // A length of 12.5 passes, and a tonnage of 100 is refused.
        assertTrue(toast("吨位超出范围"));
        type(add.findViewById(R.id.cm_car_ton), "0.5");
        host.click(ok);
        // The earlier toasts are checked right after the click, but this one needs waitFor. With
        // every field valid, the duplicate plate is found in a round trip to the server.
        assertTrue(host.waitFor(() -> toast("车牌号重复,请检查")));
        // Only the other member's garage row exists; nothing was added.
        assertEquals(1, Store.get().table(Store.GARAGES).size());
    }

    @Test
    public void aCarPublishedThriceCanNotBeUsedOrDeletedAndAPendingAgreementKeepsItsSource() {
        Device.at(39.965, 116.304);
        User driver = member("13800000002", 100);
        String garage = garageCar(driver, "京E11111", "2");
        for (int i = 0; i < 3; i++) {
            String id = carSource(driver, "京E11111", "440100", 24);
            // Links each of the three sources to the one garage car, which brings that car to the
            // limit the later taps hit.
            Store.get().table(Store.CAR_SOURCES).update(id, Collections.singletonMap("garage_id", garage));
        }
        Map<String, String> agreement = new HashMap<>();
        agreement.put("from_user_id", member("13800000001", 200).user_id);
        agreement.put("to_user_id", driver.user_id);
        agreement.put("to_type", "car");
        // The agreement points at source id "1" with is_status "1", and the delete below is
        // refused while it stands.
        agreement.put("source_id", "1");
        agreement.put("is_status", "1");
        Store.get().table(Store.AGREEMENTS).insert(agreement);
        Activity main = Accounts.logIn(host, "13800000002", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        ListView mine = list(main);
        assertTrue(host.waitFor(() -> mine.getAdapter() != null && mine.getCount() == 3));
        host.click(mine.getChildAt(2).findViewById(R.id.bt_car_delete));
        confirm(host);
        assertTrue(host.waitFor(() -> toast("有尚未审核的协议,无法删除信息")));
        // All three sources remain after the refused delete.
        assertEquals(3, Store.get().table(Store.CAR_SOURCES).size());

        host.click(main.findViewById(R.id.tv_add_car_data));
        assertTrue(host.waitFor(() -> "京E11111".equals(text(main, R.id.tv_car_num))));
        // The publish form is filled with the same garage car, which already has three sources, so
        // publishing is refused.
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("该车已达到发布次数上限,请选择其他车辆"));

        Activity garages = host.click(main.findViewById(R.id.ll_select_car));
        assertTrue(host.waitFor(() -> list(garages).getAdapter() != null && list(garages).getCount() == 1));
        // Choosing the car from the garage list is refused for the same limit.
        list(garages).performItemClick(null, 0, 0);
        assertTrue(toast("此车已超过最大限制"));
        host.click(list(garages).getChildAt(0).findViewById(R.id.iv_delete));
        assertTrue(toast("该车已经发布车源不能删除"));
        // The refused delete leaves the garage screen open, and the sources are untouched.
        assertEquals(GarageActivity.class, host.settle().getClass());
        assertEquals(3, Store.get().table(Store.CAR_SOURCES).size());
    }

    @Test
    public void publishingNeedsPlaceDestinationLoadAndGoodsDetails() {
        garageCar(member("13800000003", 300), "京F11111", "2");
        Activity main = Accounts.logIn(host, "13800000003", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        host.click(main.findViewById(R.id.tv_add_data));
        host.click(main.findViewById(R.id.bt_make));
        // No fix has been set yet, so the form has no starting place and refuses to publish.
        assertTrue(toast("请先选择发车地"));
        Device.at(39.965, 116.304);
        // The form is left and opened again so that it reads the fix set just above.
        host.click(main.findViewById(R.id.ll_back));
        host.click(main.findViewById(R.id.tv_add_data));
        assertTrue(host.waitFor(() -> text(main, R.id.tv_locat).startsWith("北京市") && "京F11111".equals(text(main, R.id.tv_car_num))));
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("目的地不能为空"));
        choose(main.findViewById(R.id.cm_land), "广东省", "广州市");
        // Tapping iv_need makes length required, as the next toast shows.
        host.click(main.findViewById(R.id.iv_need));
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("配货需要设置长度"));
        type(main.findViewById(R.id.et_length), "40");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("长度无效"));
        // A length of 4.2 passes, so only the tonnage of 100 is refused next.
        type(main.findViewById(R.id.et_length), "4.2");
        type(main.findViewById(R.id.et_ton), "100");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("吨位无效"));
        // None of the refused attempts saved a car source.
        assertEquals(0, Store.get().table(Store.CAR_SOURCES).size());

        host.click(main.findViewById(R.id.ll_back));
        host.click(main.findViewById(R.id.rb_goods));
        host.click(main.findViewById(R.id.tv_add_data));
        assertTrue(host.waitFor(() -> text(main, R.id.tv_locat).startsWith("北京市")));
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("请填写目的地"));
        choose(main.findViewById(R.id.cm_land), "上海市", "上海市", "黄浦区");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("请输入货物的内容"));
        type(main.findViewById(R.id.et_goods), "钢材");
        // A unit of 1.25 is refused, while 12 passes and moves the check on to delivery time.
        type(main.findViewById(R.id.et_unit), "1.25");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("吨位/长度无效"));
        type(main.findViewById(R.id.et_unit), "12");
        host.click(main.findViewById(R.id.bt_make));
        assertTrue(toast("送达时效不能为空"));
        // No goods source was saved either.
        assertEquals(0, Store.get().table(Store.GOODS_SOURCES).size());
    }
}
