/*
 * Checks the rules around tenders by seeding a shipper and a logistics company before each test,
 * then driving screens or reading the Store after each action. Tests cover who may bid, the order
 * in which the publish and bid forms reject missing input, how a bid's and a tender's is_status
 * decide what each side sees, and the once-only ratings of an awarded tender. Seeding and screen
 * helpers are the static ones from TenderJobsTest; awarded() adds a tender already awarded to the
 * company's bid.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static com.dortanor.supeitong.TenderJobsTest.COMPANY;
import static com.dortanor.supeitong.TenderJobsTest.PWD;
import static com.dortanor.supeitong.TenderJobsTest.SHIPPER;
import static com.dortanor.supeitong.TenderJobsTest.bid;
import static com.dortanor.supeitong.TenderJobsTest.open;
import static com.dortanor.supeitong.TenderJobsTest.pickDict;
import static com.dortanor.supeitong.TenderJobsTest.pickPhoto;
import static com.dortanor.supeitong.TenderJobsTest.pickToday;
import static com.dortanor.supeitong.TenderJobsTest.rowView;
import static com.dortanor.supeitong.TenderJobsTest.shows;
import static com.dortanor.supeitong.TenderJobsTest.tapRow;
import static com.dortanor.supeitong.TenderJobsTest.tender;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dortanor.supeitong.fragment.FindBidFragment;
import com.dortanor.supeitong.fragment.vip.AddBidActivity;
import com.dortanor.supeitong.fragment.vip.MyBidFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import server.Store;
import server.TenderRoutes;
import server.User;

/** The rules tenders rest on: who bids, the required fields, a tender's states. */
@RunWith(RobolectricTestRunner.class)
public class TenderRulesTest {
    private final AppHost host = new AppHost();
    /**
     * The users seeded in server() are kept for building rows and checking ids.
     */
    private User shipper;
    private User company;

    @Before
    public void server() {
        Accounts.freshServer();
        shipper = member(SHIPPER, 200, "张货主");
        company = Accounts.company(COMPANY, "李经理", "顺达物流有限公司");
    }

    /** A tender its owner awarded to the company's bid, both ratings still due. */
    private String awarded(String name) {
        // Ending three days ahead keeps the tender open by date, so only the fields set below make
        // it awarded.
        String id = tender(shipper, name, "110108", LocalDate.now().plusDays(3));
        String bidId = bid(company, id);
        Map<String, String> t = new HashMap<>();
        // Tender is_status 2 with bid_id set marks the award; is_comment 1 leaves a rating due
        // from each side.
        t.put("is_status", "2");
        t.put("bid_id", bidId);
        t.put("is_comment", "1");
        Store.get().table(Store.TENDERS).update(id, t);
        Map<String, String> b = new HashMap<>();
        // The winning bid moves to is_status 3, the value a real award writes in awardBidder.
        b.put("is_status", "3");
        b.put("is_comment", "1");
        Store.get().table(TenderRoutes.BIDS).update(bidId, b);
        return id;
    }

    private Intent bidders(String tenderId, String name) {
        // The extras WatchBidderActivity is opened with; the bidder count is passed as a string.
        return new Intent().putExtra("tender_id", tenderId).putExtra("project_name", name).putExtra("bidder_number", "1");
    }

    /** Only a logistics company bids: a shipper reading an open tender is refused at 我要投标. */
    @Test
    public void onlyLogisticsCompanyBids() {
        // The tender belongs to a third member, so the logged-in shipper is only a reader.
        tender(member("13900000003", 200, "王货主"), "冷链配送项目", "110108", LocalDate.now().plusDays(7));
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, SHIPPER, PWD);
        FindBidFragment find = (FindBidFragment) open(host, main, new FindBidFragment());
        assertTrue(host.waitFor(() -> shows(find.getView(), "冷链配送项目")));
        Activity detail = tapRow(host, find.getView().findViewById(R.id.lv), "冷链配送项目");
        assertTrue(host.waitFor(() -> shows(detail.getWindow().getDecorView(), "王货主")));

        // assertSame proves the tap opened nothing: host.click still returns the detail screen.
        assertSame(detail, host.click(detail.findViewById(R.id.btn_bid)));
        assertEquals("只有物流公司才能投标", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.get().table(TenderRoutes.BIDS).size());
    }

    /** 我要投标 tapped before the tender's detail has arrived does nothing; once it has, the form opens. */
    @Test
    public void bidTappedBeforeTheDetailArrivesWaitsForIt() {
        tender(shipper, "冷链配送项目", "110108", LocalDate.now().plusDays(7));
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, COMPANY, PWD);
        FindBidFragment find = (FindBidFragment) open(host, main, new FindBidFragment());
        assertTrue(host.waitFor(() -> shows(find.getView(), "冷链配送项目")));
        ListView list = find.getView().findViewById(R.id.lv);
        View row = rowView(list, "冷链配送项目");
        // Tapping the row directly, without settling, puts the detail on top before its data has
        // loaded.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(host.waitFor(() -> host.top() instanceof BidDetailActivity));
        Activity detail = host.top();
        // This tap also skips settling, so it lands while the detail's data is still on its way.
        detail.findViewById(R.id.btn_bid).performClick();
        // Settling after it leaves the detail on top: the early tap opened no form.
        assertSame(detail, host.settle());
        // Once the data has arrived, the same button opens the bidding form.
        assertTrue(host.click(detail.findViewById(R.id.btn_bid)) instanceof AddBiddingActivity);
    }

    /** A bid the server no longer holds opens on the no-signal view, not on an empty detail whose taps read no data. */
    @Test
    public void bidNoLongerHeldShowsNoSignal() {
        String bidId = bid(company, tender(shipper, "冷链配送项目", "110108", LocalDate.now().plusDays(7)));
        // Removing the bid after seeding leaves the server with nothing under that id.
        Store.get().table(TenderRoutes.BIDS).remove(bidId);
        Activity bid = host.open(WatchSubmitBidActivity.class, new Intent().putExtra("bid_id", bidId));
        assertTrue(host.waitFor(() -> bid.findViewById(R.id.ll_noSignal).getVisibility() == View.VISIBLE));
        // The view with id scrol stays gone, so no detail is offered.
        assertEquals(View.GONE, bid.findViewById(R.id.scrol).getVisibility());
    }

    /** A tender is refused, in the form's order, until the picture and every field are given; a bid until all four pictures are. */
    @Test
    public void requiredFields() throws Exception {
        // The seeded tender gives the bid form a tender_id later, and makes the count check below
        // expect one tender rather than zero.
        String id = tender(shipper, "冷链配送项目", "110108", LocalDate.now().plusDays(7));
        Accounts.logIn(host, COMPANY, PWD);
        // The publish form is opened directly, as the company; an empty submit is stopped first
        // for the picture.
        AddBidActivity add = (AddBidActivity) host.open(AddBidActivity.class, new Intent());
        host.click(add.findViewById(R.id.bt_ok));
        assertEquals("请先上传图片", ShadowToast.getTextOfLatestToast());
        pickPhoto(host, add.findViewById(R.id.iv_com_pic));
        host.click(add.findViewById(R.id.bt_ok));
        assertEquals("请填写招标项目名称", ShadowToast.getTextOfLatestToast());
        TenderJobsTest.edit(add, R.id.cm_bid_name, "仓储外包");
        TenderJobsTest.edit(add, R.id.cm_bid_commpany, "顺达物流有限公司");
        // Three levels here: province, city and district.
        pickDict(host, add.findViewById(R.id.cm_bid_city), "北京市", "北京市", "海淀区");
        TenderJobsTest.edit(add, R.id.cm_bid_goods, "百货");
        ((EditText) add.findViewById(R.id.et_bid_money)).setText("50");
        // Name, company, city, goods and money now pass, so the check stops at the staff count,
        // which comes next in order.
        host.click(add.findViewById(R.id.bt_ok));
        assertEquals("请填写人员数量", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_bid_member)).setText("5");
        pickDict(host, add.findViewById(R.id.cm_bid_pay_type), "现付");
        host.click(add.findViewById(R.id.bt_ok));
        // Pay type accepted; the end date is next.
        assertEquals("请选择截止日期", ShadowToast.getTextOfLatestToast());
        pickToday(host, add.findViewById(R.id.tv_end_time));
        host.click(add.findViewById(R.id.bt_ok));
        // With every field but the requirements filled, the form still refuses.
        assertEquals("请填写具体要求", ShadowToast.getTextOfLatestToast());
        // No refused submit adds a tender: only the seeded one is there.
        assertEquals(1, Store.get().table(Store.TENDERS).size());
        host.click(add.findViewById(R.id.ll_back));

        // The extras a bid form needs, including the tender owner's id.
        Activity bidding = host.open(AddBiddingActivity.class, new Intent().putExtra("tender_id", id)
                .putExtra("project_name", "冷链配送项目").putExtra("company_name", "张货主的公司").putExtra("user_id", shipper.user_id));
        // Three of the four slots are filled; the iv_factory slot left out is the one the
        // warehouse check asks for.
        for (int slot : new int[]{R.id.iv_money_one, R.id.iv_money_two, R.id.iv_office}) {
            pickPhoto(host, bidding.findViewById(slot));
        }
        host.click(bidding.findViewById(R.id.bt_ok));
        assertEquals("请先上传仓库图片", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Store.get().table(TenderRoutes.BIDS).size());
    }

    /**
     * An open tender runs in 我的标书; a closed one (its end day passed) and an awarded one go to
     * 历史标书, where only the awarded one asks for the owner's rating, once.
     */
    @Test
    public void historyHoldsClosedAndAwardedTenders() {
        // An end day of today still counts as open.
        tender(shipper, "开放项目", "110108", LocalDate.now());
        // Ended yesterday; its bid does not make it awarded, so it lands in history as closed.
        bid(company, tender(shipper, "截止项目", "110108", LocalDate.now().minusDays(1)));
        awarded("中标项目");
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, SHIPPER, PWD);
        MyBidFragment myBids = (MyBidFragment) open(host, main, new MyBidFragment());
        ListView list = myBids.getView().findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> shows(list, "开放项目")));
        // Neither the closed nor the awarded tender is in the running list.
        assertFalse(shows(list, "截止项目") || shows(list, "中标项目"));

        // The title opens a popup; its history entry switches the list to history.
        host.click(myBids.getView().findViewById(R.id.tv_title));
        // Robolectric keeps the latest popup window on the application's shadow, which is how its
        // content is reached.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.click(popup.findViewById(R.id.tv_history));
        assertTrue(host.waitFor(() -> shows(list, "中标项目") && shows(list, "截止项目")));
        assertFalse(shows(list, "开放项目"));
        // A closed tender without a winner offers no rating action.
        assertFalse(shows(rowView(list, "截止项目"), "评价"));
        host.click(rowView(list, "中标项目").findViewById(R.id.tv_common));
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RadioButton) rate.findViewById(R.id.rb_good)).setChecked(true);
        ((EditText) rate.findViewById(R.id.et_content)).setText("装卸及时");
        host.click(rate.findViewById(R.id.btn_evaluate));
        // After rating, the row stays but its rating action is gone, so the rating can be given
        // only once.
        assertTrue(host.waitFor(() -> shows(list, "中标项目") && !shows(rowView(list, "中标项目"), "评价")));
        Map<String, String> c = Store.get().table(TenderRoutes.COMMENTS).all().get(0);
        // The owner's rating is about the winning company, and a good choice saves comment_type 1.
        assertEquals(company.user_id, c.get("about_user"));
        assertEquals("1", c.get("comment_type"));
    }

    /**
     * The owner may award a bid while the tender has no winner, also after its end day; an owner's
     * look marks a bid seen; an awarded tender offers no award, and its bids read 中标.
     */
    @Test
    public void awardOnlyWhileNoWinner() {
        String closed = tender(shipper, "截止项目", "110108", LocalDate.now().minusDays(1));
        bid(company, closed);
        String done = awarded("中标项目");
        // The closed tender has a bid but no winner, so its bidders can still be awarded.
        Activity watch = host.open(WatchBidderActivity.class, bidders(closed, "截止项目"));
        ListView list = watch.findViewById(R.id.lv);
        // The unseen mark shows while the bid's is_status is 1.
        assertTrue(host.waitFor(() -> shows(list, "未查看")));
        Activity bid = tapRow(host, list, "顺达物流有限公司");
        assertTrue(host.waitFor(() -> shows(bid.getWindow().getDecorView(), "顺达物流有限公司")));
        // The award button shows although the end day has passed.
        assertEquals(View.VISIBLE, bid.findViewById(R.id.btn_ok).getVisibility());
        // Opening the bid from the bidder list changed its is_status from 1 to 2.
        assertEquals("2", Store.get().table(TenderRoutes.BIDS).all().get(0).get("is_status"));
        // Both screens are closed before the awarded tender's list is opened.
        host.click(bid.findViewById(R.id.ll_back));
        host.click(watch.findViewById(R.id.ll_back));

        Activity watchDone = host.open(WatchBidderActivity.class, bidders(done, "中标项目"));
        ListView doneList = watchDone.findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> shows(doneList, "中标")));
        Activity bidDone = tapRow(host, doneList, "顺达物流有限公司");
        assertTrue(host.waitFor(() -> shows(bidDone.getWindow().getDecorView(), "顺达物流有限公司")));
        // With a winner, the award button is hidden.
        assertEquals(View.GONE, bidDone.findViewById(R.id.btn_ok).getVisibility());
    }

    /** The company finds only open tenders; its bids show as waiting in 投标 and as won in the history, where it rates the owner once. */
    @Test
    public void companySeesOnlyOpenTenders() {
        // The company has bid on the open tender, while the closed one has no bid.
        String open = tender(shipper, "开放项目", "110108", LocalDate.now());
        bid(company, open);
        tender(shipper, "截止项目", "110108", LocalDate.now().minusDays(1));
        awarded("中标项目");
        FragmentActivity main = (FragmentActivity) Accounts.logIn(host, COMPANY, PWD);
        FindBidFragment find = (FindBidFragment) open(host, main, new FindBidFragment());
        ListView found = find.getView().findViewById(R.id.lv);
        assertTrue(host.waitFor(() -> shows(found, "开放项目")));
        assertFalse(shows(found, "截止项目") || shows(found, "中标项目"));

        MyBidFragment myBids = (MyBidFragment) open(host, main, new MyBidFragment());
        ListView list = myBids.getView().findViewById(R.id.lv);
        // The submitted-bids tab lists the company's bids; an unseen one reads as waiting for the
        // owner to look.
        host.click(myBids.getView().findViewById(R.id.rb_submit_bid));
        assertTrue(host.waitFor(() -> shows(list, "开放项目") && shows(list, "等待对方查看")));
        host.click(myBids.getView().findViewById(R.id.tv_title));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        host.click(popup.findViewById(R.id.tv_history));
        assertTrue(host.waitFor(() -> shows(list, "中标项目")));
        // In history the won tender shows the win text and a rating action for the owner.
        assertTrue(shows(rowView(list, "中标项目"), "您中标啦") && shows(rowView(list, "中标项目"), "评价"));
        host.click(rowView(list, "中标项目").findViewById(R.id.tv_common));
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RadioButton) rate.findViewById(R.id.rb_poor)).setChecked(true);
        ((EditText) rate.findViewById(R.id.et_content)).setText("付款拖延");
        host.click(rate.findViewById(R.id.btn_evaluate));
        assertTrue(host.waitFor(() -> shows(list, "中标项目") && !shows(rowView(list, "中标项目"), "评价")));
        // A poor choice saves comment_type 3, about the tender's owner.
        Map<String, String> c = Store.get().table(TenderRoutes.COMMENTS).all().get(0);
        assertEquals(shipper.user_id, c.get("about_user"));
        assertEquals("3", c.get("comment_type"));
    }
}
