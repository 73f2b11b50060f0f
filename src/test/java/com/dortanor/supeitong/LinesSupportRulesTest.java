/*
 * Checks the rules behind finding and publishing lines and support entries, mostly through toasts,
 * view visibility, adapter counts and Store table sizes. It reuses the Store seeding and view
 * helpers of LinesSupportJobsTest and drives screens through AppHost. Several tests open an
 * activity straight from an Intent that carries its extras instead of navigating to it. A fresh
 * server is set up before each test.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static com.dortanor.supeitong.LinesSupportJobsTest.line;
import static com.dortanor.supeitong.LinesSupportJobsTest.rowTexts;
import static com.dortanor.supeitong.LinesSupportJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.dortanor.supeitong.fragment.vip.AddSupportDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import server.Store;
import server.User;

/** The rules finding and publishing lines and support businesses rest on: flag gates, pay-per-view answers, empty lists, paging, required fields, an expired token. */
@RunWith(RobolectricTestRunner.class)
public class LinesSupportRulesTest {
    /**
     * Each test method gets a new instance, and with it a new AppHost.
     */
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        Accounts.freshServer();
    }

    /** The finder's line list (FindLineFragment) after a tap on the home grid's lines cell. */
    ListView lineList(Activity main) {
        ((android.widget.GridView) main.findViewById(R.id.gv)).performItemClick(null, 5, 0);
        host.settle();
        // The lines tab is the page that holds et_to_address.
        return LinesSupportJobsTest.page(main, R.id.et_to_address).findViewById(R.id.lv);
    }

    /** Taps the list's row whose texts include the text. */
    void tapRow(ListView lv, String text) {
        // Starting at 1 and stopping before count − 1 skips the XListView header and footer, so
        // only entry rows can match.
        for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) {
            if (AppHost.texts(lv.getAdapter().getView(i, null, lv)).contains(text)) {
                lv.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        // The failure message lists every row text, to show what the list held instead.
        throw new AssertionError(text + " not in " + rowTexts(lv));
    }

    @Test
    public void unregisteredUserMayNotEvaluateAndOnlyVipsPostOffers() {
        String id = line(member("13800000002", 300), "杭州-北京", "北京");
        // The user is registered but not approved; user_type is set by hand to the company kind.
        User co = Accounts.registered("13800000001", "abc12345");
        co.user_type = 300;
        Accounts.logIn(host, "13800000001", "abc12345");
        // The profile is opened directly, with the line id and the position passed as string
        // extras.
        Activity profile = host.open(LogisticsProfilesActivity.class, new Intent().putExtra("special_id", id)
                .putExtra("latitude", "30.265").putExtra("longitude", "120.136"));
        assertTrue(host.waitFor(() -> "顺达物流".equals(text(profile, R.id.tv_com_name))));
        host.click(profile.findViewById(R.id.iv_comment));
        assertEquals("请先完善资料再评价", ShadowToast.getTextOfLatestToast());
        android.app.Dialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The test passes whether no dialog was shown at all or only a dialog without the evaluate
        // button.
        assertTrue(last == null || last.findViewById(R.id.btn_evaluate) == null);

        // After approval the main screen is opened again so that the app reloads the user.
        Store.get().approve("13800000001");
        Activity main = host.open(MainActivity.class, new Intent());
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_lines));
        assertTrue(host.waitFor(() -> "发布专线".equals(text(main, R.id.bt_add))));
        // Without a VIP end date, the offer button stays hidden even though the publish button is
        // shown.
        assertEquals(View.GONE, main.findViewById(R.id.tv_add_promotion).getVisibility());
    }

    @Test
    public void payPerViewOpensOwnAndVipLinesAndRefusesShortBalanceAndExpiredLines() {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        String other = line(member("13800000002", 300), "杭州-北京", "北京");
        line(member("13800000003", 300), "杭州-广州", "广州");
        User me = member("13800000001", 300);
        line(me, "杭州-成都", "成都");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ListView lv = lineList(main);
        // Three head rows plus header and footer give 5.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5));

        tapRow(lv, "北京");
        // This user holds no 速币, so opening another company's line is refused and the main screen
        // stays on top.
        assertEquals("速币余额不足，请到我的账户充值", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.top());

        // The user's own line opens without a charge.
        tapRow(lv, "成都");
        assertEquals(LogisticsProfilesActivity.class, host.top().getClass());
        host.top().finish();
        host.settle();

        // With a VIP end date set, another company's line also opens without a charge.
        me.vip_end = java.time.LocalDate.now().plusMonths(1);
        tapRow(lv, "广州");
        assertEquals(LogisticsProfilesActivity.class, host.top().getClass());
        host.top().finish();
        host.settle();
        assertEquals(0, me.subi);
        // The balance is still 0 and no view was recorded, so neither of the two opens was
        // charged.
        assertEquals(0, Store.get().table(server.FindRoutes.VIEWS).size());

        // The head row is removed on the server while the list still shows it, so tapping the
        // stale row yields the expired message.
        Store.get().table(Store.LINES).remove(other);
        tapRow(lv, "北京");
        assertEquals("该专线信息已过期,请重新刷新", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.top());
    }

    @Test
    public void emptyListsSayNothingIsFoundAndLinesComeTenAPage() {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        member("13800000001", 100);
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        ListView lv = lineList(main);
        View page = LinesSupportJobsTest.page(main, R.id.et_to_address);
        // With no lines nearby, the list shows a hint to enter a destination.
        assertTrue(host.waitFor(() -> page.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE));
        assertEquals("没有相关信息,请输入目的地查询", ((android.widget.TextView) page.findViewById(R.id.tv_info)).getText().toString());

        User co = member("13800000002", 300);
        // Eleven lines make 22 Store rows, but the list pages head rows ten at a time: 10 plus
        // header and footer gives 12.
        for (int i = 0; i < 11; i++) {
            line(co, "杭州-线路" + i, "区域" + i);
        }
        LinesSupportJobsTest.pause();
        host.click(page.findViewById(R.id.bt_search));
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 12));
        // The footer sits at index 11, the last position; tapping its content loads the next page,
        // the eleventh line, for 13.
        View footer = lv.getAdapter().getView(11, null, lv);
        host.click(footer.findViewById(R.id.xlistview_footer_content));
        assertTrue(host.waitFor(() -> lv.getAdapter().getCount() == 13));

        // No support entries are seeded, so the supports tab shows its own empty message.
        host.click(main.findViewById(R.id.rb_find_mating));
        View mates = LinesSupportJobsTest.page(main, R.id.rl_categories);
        assertTrue(host.waitFor(() -> mates.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE));
        assertEquals("抱歉,目前没有配套信息", ((android.widget.TextView) mates.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void formsNameTheFirstEmptyRequiredFieldAndSendNothing() {
        Activity line = host.open(AddLinesActivity.class, new Intent().putExtra("flag", false));
        // With every field empty, the toast names the company name first.
        host.click(line.findViewById(R.id.bt_ok));
        assertEquals("请填写总公司名称", ShadowToast.getTextOfLatestToast());
        LinesSupportJobsTest.type(line, R.id.cm_company_name, "顺达物流");
        host.click(line.findViewById(R.id.bt_ok));
        // Once the company name is filled, the route name is the next required field.
        assertEquals("线路名称不能为空", ShadowToast.getTextOfLatestToast());

        Activity branch = host.open(AddLinesSubsidizeActivity.class, new Intent().putExtra("flag", false).putExtra("r_id", "1"));
        LinesSupportJobsTest.type(branch, R.id.cm_company_name, "顺达物流滨江分公司");
        host.click(branch.findViewById(R.id.bt_ok));
        // The branch form skips to the contact once the company name is filled.
        assertEquals("联系人不能为空", ShadowToast.getTextOfLatestToast());

        Bundle add = new Bundle();
        add.putString("type", "add");
        Activity support = host.open(AddSupportDataActivity.class, new Intent().putExtras(add));
        host.click(support.findViewById(R.id.bt_make));
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        // None of the three refused submits reached the Store.
        assertEquals(0, Store.get().table(Store.LINES).size() + Store.get().table(Store.SUPPORTS).size());
    }

    @Test
    public void mySupportsLogInAgainWhenTheTokenExpired() {
        User shop = member("13800000002", 400);
        Activity main = Accounts.logIn(host, "13800000002", "abc12345");
        // The token is expired on the server after log-in, so the release tab's first request
        // fails on it.
        Store.get().expireToken("13800000002");
        host.click(main.findViewById(R.id.rb_release));
        assertTrue(host.waitFor(() -> main.findViewById(R.id.bt_info).getVisibility() == View.VISIBLE));
        // The app logs in again and gets a new token, which the server maps back to the user.
        assertTrue(host.waitFor(() -> shop.token != null));
        assertNotNull(Store.get().userByToken(shop.token));
    }
}
