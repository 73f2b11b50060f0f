/*
 * Checks the limits on promotion features by seeding rows straight into the Store, acting through
 * the screens, and then reading both the latest toast and the Store. A refused action is shown to
 * be harmless because the balance or the table size stays as it was. The store, host, login and
 * row helpers are inherited from PromotionSteps.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dortanor.supeitong.fragment.vip.AddFocusLineActivity;
import com.dortanor.supeitong.fragment.vip.ChangeAdsActivity;
import com.dortanor.supeitong.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import server.Store;
import server.User;

/** The rules ads, fans, collection and followed routes rest on: five followed routes, 速币 and live sources for a view, paying for ads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class PromotionRulesTest extends PromotionSteps {

    @Test
    public void atMostFiveFollowedRoutes() {
        User a = member("13800000141", 200, "李四");
        // Four followed routes are seeded straight into the Store, one below the cap, so a single
        // add through the screen reaches five.
        for (String to : new String[] {"310000", "440100", "330100", "320100"}) {
            Map<String, String> f = new LinkedHashMap<>();
            f.put("user_id", a.user_id);
            f.put("type", "car");
            f.put("from_city", "深圳市");
            f.put("to_city", to);
            f.put("is_follow", "1");
            f.put("create_time", Store.now());
            store.table(Store.FOLLOWS).insert(f);
        }
        login(a);
        Activity add = host.open(AddFocusLineActivity.class, new Intent().putExtra("type", "car"));
        ListView routes = (ListView) add.findViewById(R.id.lv);
        waitRow(routes, "广州市");
        host.click(add.findViewById(R.id.btn_add));
        waitRow(routes, "北京市");
        assertEquals(5, store.table(Store.FOLLOWS).size());
        host.click(add.findViewById(R.id.btn_add));
        assertEquals("只能关注5条线路", ShadowToast.getTextOfLatestToast());
        assertEquals(5, store.table(Store.FOLLOWS).size());
        // waitRow returns the row's view, so its delete control can be tapped; removing one route
        // frees a slot.
        host.click(waitRow(routes, "广州市").findViewById(R.id.tv_delete));
        host.waitFor(() -> store.table(Store.FOLLOWS).size() == 4);
        // The cap counts the follows that exist now, not the adds ever made: after the delete, an
        // add is accepted again and the count returns to five.
        host.click(add.findViewById(R.id.btn_add));
        host.waitFor(() -> store.table(Store.FOLLOWS).size() == 5);
        assertEquals(5, store.table(Store.FOLLOWS).size());
    }

    @Test
    public void collectedLineNeedsSubiAndMustBeLive() {
        User owner = member("13800000151", 300, "顺达物流");
        String lineId = line(store, owner);
        User a = member("13800000152", 200, "李四");
        collect(store, a, lineId);
        // One 速币 is credited, an amount the test expects to be too little for viewing the
        // collected line.
        store.creditSubi(a.user_phone, 1);
        Activity main = openCollection(host, a);
        ListView list = (ListView) main.findViewById(R.id.lv);
        clickRow(list, "顺达物流");
        host.waitFor(() -> "速币余额不足，请到我的账户充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("速币余额不足，请到我的账户充值", ShadowToast.getTextOfLatestToast());
        // The refused view leaves the balance at 1 and MainActivity still on top, so nothing was
        // opened.
        assertEquals(1, a.subi);
        assertTrue(host.top() instanceof MainActivity);
        // The line runs out: the next tap is refused before any 速币 is asked for.
        store.table(Store.LINES).update(lineId, Collections.singletonMap("expire_time", "2000-01-01 00:00:00"));
        clickRow(list, "顺达物流");
        host.waitFor(() -> "该专线信息已过期,请重新刷新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该专线信息已过期,请重新刷新", ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.subi);
    }

    @Test
    public void adBoughtWithShortBalanceLeadsToRecharge() {
        User u = member("13800000161", 300, "顺达物流");
        line(store, u);
        store.credit(u.user_phone, 10);
        login(u);
        Activity buy = host.open(ChangeAdsActivity.class, new Intent().putExtra("type", 2));
        // The balance screen must show the 10 credited before an option is picked.
        waitText(R.id.tv_money, "10");
        host.click(buy.findViewById(R.id.rb_two));
        host.click(buy.findViewById(R.id.bt_confirm));
        // After confirming, the short balance sends the user to WXPayEntryActivity instead of
        // buying.
        confirm();
        host.waitFor(() -> host.top() instanceof WXPayEntryActivity);
        assertTrue(String.valueOf(host.top()), host.top() instanceof WXPayEntryActivity);
        assertEquals("余额不足,请充值", ShadowToast.getTextOfLatestToast());
        // Neither the balance nor the ads table changes when the purchase is refused.
        assertEquals(10, u.user_money);
        assertEquals(0, store.table(Store.ADS).size());
    }
}
