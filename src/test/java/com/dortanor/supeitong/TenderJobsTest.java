/*
 * Runs whole tender journeys through the app's screens: a shipper publishing a tender, a logistics
 * company finding one and bidding on it, and the shipper awarding a bid and reading the winner's
 * ratings. Each test resets the server, seeds users, tenders, bids and ratings straight into the
 * Store tables, logs in through Accounts and drives screens with AppHost clicks and waits. Once
 * the screens settle, it reads the Store rows back to check what the app sent. The static helpers
 * for seeding, finding list rows, dictionary choices, dates and photos are reused by
 * TenderRulesTest.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.company;
import static com.dortanor.supeitong.Accounts.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortanor.supeitong.base.BaseFragment;
import com.dortanor.supeitong.fragment.FindBidFragment;
import com.dortanor.supeitong.fragment.vip.AddBidActivity;
import com.dortanor.supeitong.fragment.vip.MyBidFragment;
import com.dortanor.supeitong.ui.DictItem;
import com.dortanor.supeitong.ui.SelectPicActivity;
import com.dortanor.supeitong.ui.SmartInputLine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Store;
import server.TenderRoutes;
import server.User;

/** Tenders published, found, bid on and awarded, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TenderJobsTest {
    /**
     * Both accounts log in with the same password PWD; TenderRulesTest imports all three
     * constants.
     */
    static final String SHIPPER = "13900000001", COMPANY = "13900000002", PWD = "abc12345";
    private final AppHost host = new AppHost();

    @Before
    public void server() {
        // Resetting before each test leaves the Store holding only what the test seeds, which the
        // get(0) reads of single rows rely on.
        Accounts.freshServer();
    }

    /** A shipper publishes a tender from 我的标书 and finds it in the running list. */
    @Test
    public void publishTender() throws Exception {
        member(SHIPPER, 200, "张货主");
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, SHIPPER, PWD);
        MyBidFragment myBids = (MyBidFragment) open(host, main, new MyBidFragment());
        assertTrue(host.waitFor(() -> shows(myBids.getView(), "暂无标书")));

        // host.click returns the activity on top after the click settles, here the publish form.
        AddBidActivity add = (AddBidActivity) host.click(myBids.getView().findViewById(R.id.tv_release));
        pickPhoto(host, add.findViewById(R.id.iv_com_pic));
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        edit(add, R.id.cm_bid_name, "仓储物流外包");
        edit(add, R.id.cm_bid_commpany, "宏达贸易有限公司");
        pickDict(host, add.findViewById(R.id.cm_bid_city), "浙江省", "杭州市");
        edit(add, R.id.cm_bid_goods, "日用百货 200吨/月");
        ((EditText) add.findViewById(R.id.et_bid_money)).setText("500");
        ((EditText) add.findViewById(R.id.et_bid_member)).setText("30");
        pickDict(host, add.findViewById(R.id.cm_bid_pay_type), "月结");
        pickToday(host, add.findViewById(R.id.tv_end_time));
        ((EditText) add.findViewById(R.id.et_claim)).setText("三年以上仓储经验");
        host.click(add.findViewById(R.id.bt_ok));

        assertTrue(host.waitFor(() -> host.top() == main && shows(myBids.getView(), "仓储物流外包")));
        Map<String, String> t = Store.get().table(Store.TENDERS).all().get(0);
        // The picked city is stored as its code, not its name.
        assertEquals("330100", t.get("tender_city"));
        assertEquals("月结", t.get("payment_method"));
        // The uploaded picture is saved as a server path under /files/uploads/.
        assertTrue(t.get("tender_image").contains("/files/uploads/"));
        assertTrue(shows(myBids.getView(), "投标人0"));
    }

    /** A logistics company finds a tender, reads it and bids with its four pictures. */
    @Test
    public void bidOnTender() throws Exception {
        User shipper = member(SHIPPER, 200, "张货主");
        // Ending seven days ahead keeps the tender open, so the finder lists it.
        String id = tender(shipper, "冷链配送项目", "110108", LocalDate.now().plusDays(7));
        User company = company(COMPANY, "李经理", "顺达物流有限公司");
        // A good rating about the shipper, given by the company, which the row's rating link must
        // show.
        rating(shipper, "tender", company, "付款及时", "1");
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, COMPANY, PWD);
        FindBidFragment find = (FindBidFragment) open(host, main, new FindBidFragment());
        assertTrue(host.waitFor(() -> shows(find.getView(), "冷链配送项目")));
        // The seeded area code is shown as its place name.
        assertTrue(shows(find.getView(), "项目所在地:北京市海淀区"));
        Activity ratings = host.click(rowView(find.getView().findViewById(R.id.lv), "冷链配送项目").findViewById(R.id.tv_good_comment));
        assertTrue(host.waitFor(() -> shows(ratings.getWindow().getDecorView(), "付款及时")));
        host.click(ratings.findViewById(R.id.ll_back));

        BidDetailActivity detail = (BidDetailActivity) tapRow(host, find.getView().findViewById(R.id.lv), "冷链配送项目");
        View screen = detail.getWindow().getDecorView();
        // The detail joins the seeded company_money 100 and company_user 20 into one line of
        // registered capital and staff.
        assertTrue(host.waitFor(() -> shows(screen, "注册资金100万,人员配备20人")));
        assertTrue(shows(screen, "张货主"));
        AddBiddingActivity add = (AddBiddingActivity) host.click(detail.findViewById(R.id.btn_bid));
        // The form carries the company name that tender() derived from the owner's name.
        assertTrue(shows(add.getWindow().getDecorView(), "张货主的公司"));
        // All four picture slots are filled, and each upload is confirmed by its toast.
        for (int slot : new int[]{R.id.iv_money_one, R.id.iv_money_two, R.id.iv_office, R.id.iv_factory}) {
            pickPhoto(host, add.findViewById(slot));
            assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) add.findViewById(R.id.et_bid_project)).setText("可提供冷链车十台");
        host.click(add.findViewById(R.id.bt_ok));

        assertTrue(host.waitFor(() -> host.top() == main));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> b = Store.get().table(TenderRoutes.BIDS).all().get(0);
        assertEquals(id, b.get("tender_id"));
        assertEquals(Store.get().userByPhone(COMPANY).user_id, b.get("user_id"));
        assertEquals("可提供冷链车十台", b.get("content"));
        // The warehouse field holds an uploaded name marked _warehouse_; TenderRulesTest shows
        // that the iv_factory slot is the one the warehouse check needs.
        assertTrue(b.get("warehouse").contains("_warehouse_"));
    }

    /** The shipper looks at the bidders of a tender, awards one and reads its ratings. */
    @Test
    public void awardBidder() {
        User shipper = member(SHIPPER, 200, "张货主");
        User company = company(COMPANY, "李经理", "顺达物流有限公司");
        String tenderId = tender(shipper, "冷链配送项目", "110108", LocalDate.now().plusDays(7));
        String bidId = bid(company, tenderId);
        // One good rating (type 1) about the company, from a third member, so its good-rating
        // share is 100%.
        rating(company, "bid", member("13900000003", 200, "王货主"), "准时送达,服务好", "1");
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, SHIPPER, PWD);
        MyBidFragment myBids = (MyBidFragment) open(host, main, new MyBidFragment());
        // One seeded bid makes the owner's row read one bidder.
        assertTrue(host.waitFor(() -> shows(myBids.getView(), "投标人1")));

        WatchBidderActivity bidders = (WatchBidderActivity) host.click(
                rowView(myBids.getView().findViewById(R.id.lv), "冷链配送项目").findViewById(R.id.tv_common));
        ListView list = bidders.findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> shows(list, "顺达物流有限公司")));
        // The bidder row shows the 100% share and the not-yet-seen mark, since the bid still has
        // is_status 1.
        assertTrue(shows(list, "(好评率100%)") && shows(list, "未查看"));
        WatchSubmitBidActivity bid = (WatchSubmitBidActivity) tapRow(host, list, "顺达物流有限公司");
        assertTrue(host.waitFor(() -> shows(bid.getWindow().getDecorView(), "可提供冷链")));
        host.click(bid.findViewById(R.id.btn_ok));
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(() -> host.top() == bidders && shows(list, "中标")));
        // An award sets the bid's is_status to 3 and the tender's to 2, the same values awarded()
        // in TenderRulesTest writes.
        assertEquals("3", Store.get().table(TenderRoutes.BIDS).get(bidId).get("is_status"));
        assertEquals("2", Store.get().table(Store.TENDERS).get(tenderId).get("is_status"));

        BidderCommentActivity ratings = (BidderCommentActivity) host.click(rowView(list, "顺达物流有限公司").findViewById(R.id.tv_good_comment));
        View screen = ratings.getWindow().getDecorView();
        assertTrue(host.waitFor(() -> shows(screen, "准时送达,服务好")));
        assertTrue(shows(screen, "评价总数(1)") && shows(screen, "好评率:100%") && shows(screen, "王货主"));
    }

    // ---- the stand-in's data and the host's part, shared with TenderRulesTest

    /** A tender the owner published earlier, as ADD_TENDER_URL keeps it; returns its id. */
    static String tender(User owner, String name, String cityCode, LocalDate end) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("project_name", name);
        t.put("company_name", owner.user_true_name + "的公司");
        t.put("tender_city", cityCode);
        t.put("tender_format", "整车运输");
        t.put("company_money", "100");
        t.put("company_user", "20");
        t.put("payment_method", "月结");
        // Month and day are not zero-padded: month 3 and day 5 give -3-5, not -03-05.
        t.put("end_time", end.getYear() + "-" + end.getMonthValue() + "-" + end.getDayOfMonth());
        t.put("remarks", "有冷链车辆");
        t.put("tender_image", "");
        t.put("user_id", owner.user_id);
        t.put("sjs", "1");
        t.put("create_time", Store.now());
        // is_status 1 with an empty bid_id is the state before any award; an award sets 2 and
        // fills bid_id, as awardBidder and awarded() show.
        t.put("is_status", "1");
        t.put("bid_id", "");
        // is_comment 0 means no rating is due; awarded() sets it to 1.
        t.put("is_comment", "0");
        return Store.get().table(Store.TENDERS).insert(t);
    }

    /** A bid the company made earlier, as SUBMIT_TENDER_URL keeps it; returns its id. */
    static String bid(User company, String tenderId) {
        Map<String, String> b = new LinkedHashMap<>();
        b.put("tender_id", tenderId);
        b.put("user_id", company.user_id);
        b.put("sjs", "1");
        b.put("content", "可提供冷链");
        for (String p : new String[]{"price_list1", "price_list2", "administrative", "warehouse"}) {
            b.put(p, "");
        }
        b.put("create_time", Store.now());
        // is_status 1 shows as not yet seen; opening the bid from the bidder list makes it 2, and
        // an award makes it 3.
        b.put("is_status", "1");
        b.put("is_comment", "0");
        return Store.get().table(TenderRoutes.BIDS).insert(b);
    }

    /** A rating given after an earlier award, as TENDER_COMMENT_URL / TENDER_SUBMIT_COMMENT_URL keep it. */
    static void rating(User about, String role, User from, String content, String type) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("about_user", about.user_id);
        c.put("role", role);
        c.put("from_user", from.user_id);
        // Empty tender and bid ids tie the rating only to the two users, about_user and from_user.
        c.put("tender_id", "");
        c.put("bid_id", "");
        c.put("content", content);
        // comment_type 1 is what a good rating saves and 3 what a poor one saves, per
        // TenderRulesTest's checks.
        c.put("comment_type", type);
        c.put("create_time", Store.now());
        Store.get().table(TenderRoutes.COMMENTS).insert(c);
    }

    /** Opens a screen the way the code does: the shown fragment's replaceFragment on MainActivity. */
    static Fragment open(AppHost host, FragmentActivity main, Fragment fragment) {
        ((BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_content)).replaceFragment(fragment, null);
        // The fragment in frame_content must be a BaseFragment or the cast throws; settle lets the
        // replacement and the new fragment's views come up before callers read getView().
        host.settle();
        return fragment;
    }

    static boolean shows(View root, String text) {
        // A null root, such as a fragment view not yet created, reads as false so waitFor keeps
        // polling; contains matches whole texts, not parts of one.
        return root != null && AppHost.texts(root).contains(text);
    }

    /** The list row (after the XListView header) whose texts include the text, or -1. */
    static int row(ListView list, String text) {
        // Only the children currently laid out are searched, so a row scrolled off screen is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                // Child index plus first visible position gives the adapter position, header
                // included: with the header at child 0 and nothing scrolled, the first data row is
                // position 1.
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    static View rowView(ListView list, String text) {
        // Turns the position back into a child index; with no match the index is negative and
        // getChildAt returns null.
        return list.getChildAt(row(list, text) - list.getFirstVisiblePosition());
    }

    /** Taps a list row as the user does. */
    static Activity tapRow(AppHost host, ListView list, String text) {
        int pos = row(list, text);
        assertTrue("no row " + text + " in " + AppHost.texts(list), pos >= 0);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, pos);
        // settle returns whichever activity is on top, so callers can cast it to the screen the
        // tap opens.
        return host.settle();
    }

    /**
     * Writes into the SmartInputLine's second child, which must be a TextView for the cast.
     */
    static void edit(Activity a, int lineId, String text) {
        ((TextView) ((SmartInputLine) a.findViewById(lineId)).getChildAt(1)).setText(text);
    }

    /** Opens a dictionary line's chooser and taps the items level by level. */
    static void pickDict(AppHost host, SmartInputLine line, String... values) {
        // Tapping the line's second child opens the chooser as a dialog.
        host.click(line.getChildAt(1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (String value : values) {
            // The list is fetched again at each level, since each pick brings up the next level's
            // items in it.
            ListView list = dialog.findViewById(R.id.dict_choose_lv_down);
            int pos = -1;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Without a break the last matching item in a level wins; different levels may
                // hold the same name, as in TenderRulesTest's three-level pick.
                if (value.equals(((DictItem) list.getAdapter().getItem(i)).getValue())) {
                    pos = i;
                }
            }
            assertTrue(value, pos >= 0);
            list.performItemClick(null, pos, pos);
            // Settling lets the next level load before it is searched.
            host.settle();
        }
    }

    /** Presses a button of the dialog on screen. */
    static Activity clickDialog(AppHost host, int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        if (d instanceof DatePickerDialog) {
            ((DatePickerDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        return host.settle();
    }

    /**
     * Opens the app's date picker and takes the day it offers (today). The app reads the real
     * clock (new Date()), the platform's picker Robolectric's clock (1970, a time of day that may
     * be before the real one, which the picker's minimum date then refuses); so the host's clock
     * first goes to the last millisecond of its day, which no real time of day is after.
     */
    static void pickToday(AppHost host, View dateView) {
        ZoneId zone = ZoneId.systemDefault();
        // Example: if the day in the default zone starts at epoch millisecond X, the clock is set
        // to X + 86,400,000 - 1 on a day of normal length.
        LocalDate day = Instant.ofEpochMilli(SystemClock.uptimeMillis()).atZone(zone).toLocalDate();
        SystemClock.setCurrentTimeMillis(day.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli() - 1);
        dateView.performClick();
        clickDialog(host, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps a photo slot, then 从相册选择 on SelectPicActivity, and the gallery hands back a JPEG. */
    static void pickPhoto(AppHost host, View slot) throws Exception {
        Activity select = host.click(slot);
        assertTrue(String.valueOf(select), select instanceof SelectPicActivity);
        host.click(select.findViewById(R.id.btn_pick_photo));
        // The gallery request is the last intent in host.outside; removing it leaves the list as
        // it was before the tap.
        Intent pick = host.outside.remove(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File jpg = File.createTempFile("photo", ".jpg");
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        // The result goes to SelectPicActivity as an OK result holding the file's URI, the way a
        // gallery returns it.
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // Settling lets the upload finish and its toast show before callers check it.
        host.settle();
    }
}
