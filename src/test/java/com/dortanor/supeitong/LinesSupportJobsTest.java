/*
 * Drives the app end to end under Robolectric for four jobs: finding a line and paying to open it,
 * finding a support business by category, publishing a line with a branch and an offer, and
 * publishing, editing and deleting a support entry. Each test seeds the in-memory Store directly
 * through line(), support() and Accounts.member, logs in, then taps views through AppHost and
 * checks both the screens and the Store rows. AppHost.settle and waitFor run the main looper so
 * that server replies land before the assertions read them. pause() idles past the app's tap guard
 * wherever a second search or navigate tap must count.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.Accounts.member;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Store;
import server.User;

/** Finding lines and support businesses, and publishing them. */
@RunWith(RobolectricTestRunner.class)
public class LinesSupportJobsTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own AppHost
     * with no leftover activities or recorded outside intents.
     */
    final AppHost host = new AppHost();

    @Before
    public void server() {
        // Resets the server so that rows and users from another test cannot change the list counts
        // asserted below.
        Accounts.freshServer();
    }

    // ---- what the user has and sees

    /** A line a logistics company published in Hangzhou, with a Beijing branch, checked by staff. */
    static String line(User owner, String route, String area) {
        // One map serves both inserts: the branch row keeps the owner, route, area, contact and
        // phone, and overrides only the parent, name, address and coordinates.
        Map<String, String> r = new HashMap<>();
        r.put("user_id", owner.user_id);
        r.put("parentid", "0");
        r.put("company_name", "顺达物流");
        r.put("route_name", route);
        r.put("radiation_area", area);
        r.put("contact_person", "王经理");
        r.put("company_tel", "057188880000");
        r.put("company_address", "浙江省杭州市西湖区文三路1号");
        r.put("city", "杭州市");
        r.put("xpoint", "30.27");
        r.put("ypoint", "120.13");
        r.put("is_user", "2");
        // The head row's id is returned to callers, who use it as special_id and coll_id; the
        // branch points back to it through parentid.
        String id = Store.get().table(Store.LINES).insert(r);
        r.put("parentid", id);
        r.put("company_name", "顺达物流北京分公司");
        r.put("company_address", "北京市东城区");
        r.put("xpoint", "39.935");
        r.put("ypoint", "116.423");
        Store.get().table(Store.LINES).insert(r);
        return id;
    }

    /** A support business's entry in Hangzhou. */
    static String support(User owner, String name, String category) {
        // Returns the new row's id, which the tests later match against support_id and coll_id.
        Map<String, String> r = new HashMap<>();
        r.put("user_id", owner.user_id);
        r.put("user_name", owner.user_name);
        r.put("support_name", name);
        r.put("category", category);
        r.put("support_phone", "057166660000");
        r.put("support_address", "浙江省杭州市西湖区");
        r.put("support_city", "杭州市");
        r.put("from_xpoint", "30.26");
        r.put("from_ypoint", "120.14");
        r.put("create_time", Store.now());
        return Store.get().table(Store.SUPPORTS).insert(r);
    }

    /**
     * The user looks at the screen a moment: the app drops a tap on a search or a navigate button
     * that comes within 3 s or 5 s of the last tap it let through (this test's log-in, search...).
     */
    static void pause() {
        // Six seconds is past the longer 5 s window, so the next tap on either button is let
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Logs in and taps the home grid's cell (5 find lines, 6 find support businesses). */
    Activity findTab(String phone, int cell) {
        Activity main = Accounts.logIn(host, phone, "abc12345");
        ((GridView) main.findViewById(R.id.gv)).performItemClick(null, cell, 0);
        // Lets the fragment switch and its first list load run before the caller looks for the
        // tab's views.
        host.settle();
        return main;
    }

    /** The page (a tab of FindFragment) that holds the view with that id, which only this tab has. */
    static View page(Activity main, int id) {
        // Both find tabs hold a view with id lv, so the code climbs from a view that only this tab
        // has to the first ancestor holding an lv, and that lv is this tab's list. The loop relies
        // on such an ancestor existing.
        View v = main.findViewById(id);
        while (v.findViewById(R.id.lv) == null) {
            v = (View) v.getParent();
        }
        return v;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of every row the list's adapter holds. */
    static List<String> rowTexts(View list) {
        List<String> out = new java.util.ArrayList<>();
        ListView lv = (ListView) list;
        // getView(i, null, lv) inflates a fresh row for every adapter position, so rows that are
        // off screen and the XListView header and footer are read as well; with no adapter set,
        // the result is an empty list.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            out.addAll(AppHost.texts(lv.getAdapter().getView(i, null, lv)));
        }
        return out;
    }

    /** Taps the latest dialog's button. */
    void answer(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        // Runs the button's handler and any request it starts before the test goes on.
        host.settle();
    }

    /** Leaves an evaluation in the app's evaluate dialog (SystemUtils.showEvaluateDialog). */
    void evaluate(String content) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(content);
        // The button submits the evaluation; callers then wait for the row to appear in
        // Store.COMMENTS.
        host.click(dialog.findViewById(R.id.btn_evaluate));
    }

    static List<Map<String, String>> rows(String table, String key, String value) {
        // Compares with value.equals, so rows that lack the key never match; callers count the
        // result to check for exactly one row or none.
        return Store.get().table(table).find(r -> value.equals(r.get(key)));
    }

    // ---- the jobs

    /** A car owner finds a Hangzhou line, pays 2 速币 to see it, collects, evaluates, calls, navigates. */
    @Test
    public void findLinePayAndUseTheProfile() {
        // The device sits next to the seeded lines' coordinates, so the first list load finds
        // them.
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        // Two lines give four Store rows, a head and a branch for each.
        String id = line(member("13800000002", 300), "杭州-北京", "北京 天津");
        line(member("13800000003", 300), "杭州-广州", "广州 深圳");
        User me = member("13800000001", 100);
        // The credit is 5 速币; opening another company's line costs 2, which leaves the 3 asserted
        // after the profile opens.
        Store.get().creditSubi("13800000001", 5);
        Activity main = findTab("13800000001", 5);
        View page = page(main, R.id.et_to_address);
        ListView lv = page.findViewById(R.id.lv);
        // The count includes the XListView header and footer: two head rows plus 2 gives 4, and
        // branch rows are not list entries.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));
        // Without this pause the guard would drop the search tap because it comes too soon after
        // the log-in tap.
        pause();
        ((EditText) page.findViewById(R.id.et_to_address)).setText("北京");
        host.click(page.findViewById(R.id.bt_search));
        // The search for 北京 leaves only the 杭州-北京 line: 1 row plus header and footer gives 3.
        assertTrue(host.waitFor(() -> lv.getAdapter().getCount() == 3));
        assertTrue(rowTexts(lv).toString(), rowTexts(lv).contains("北京 天津"));

        // Position 0 is the header, so position 1 is the first line.
        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Activity profile = host.settle();
        assertEquals(LogisticsProfilesActivity.class, profile.getClass());
        // 5 − 2 = 3: the view was charged before the profile opened.
        assertEquals(3, me.subi);
        assertTrue(host.waitFor(() -> "顺达物流".equals(text(profile, R.id.tv_com_name))));
        // The profile's own list shows the line's branches, here the branch row that line()
        // inserted.
        assertTrue(rowTexts(profile.findViewById(R.id.lv)).contains("顺达物流北京分公司"));

        host.click(profile.findViewById(R.id.iv_collect));
        // Collecting asks for confirmation first; the positive button performs it.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(() -> profile.findViewById(R.id.iv_collect).isSelected()));
        // The collection row is keyed on the head line's id, not the branch's.
        assertEquals(1, rows(Store.COLLECTIONS, "coll_id", id).size());

        host.click(profile.findViewById(R.id.iv_comment));
        evaluate("准时送达");
        assertTrue(host.waitFor(() -> rows(Store.COMMENTS, "special_id", id).size() == 1));
        host.click(profile.findViewById(R.id.rb_evaluate));
        // One evaluation on the rb_evaluate tab gives a 100% rating, and the comment is listed
        // below it.
        assertTrue(host.waitFor(() -> "100%好评率".equals(text(profile, R.id.tv_pis))));
        assertTrue(rowTexts(profile.findViewById(R.id.lv)).contains("准时送达"));

        host.click(profile.findViewById(R.id.rb_company));
        assertTrue(host.waitFor(() -> "057188880000".equals(text(profile, R.id.tv_phone))));
        host.click(profile.findViewById(R.id.tv_phone));
        // The call intent is recorded in host.outside instead of being started, so the test can
        // read its action and number.
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent call = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057188880000", call.getDataString());

        // The navigate tap must come more than 5 s after the last guarded tap the app let through,
        // or it is dropped.
        pause();
        host.click(profile.findViewById(R.id.iv_navigate));
        answer(DialogInterface.BUTTON_POSITIVE);
        // After confirmation, navigation leaves the app with an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
    }

    /** A car owner finds a repair shop by category, collects it, evaluates, calls, navigates. */
    @Test
    public void findSupportByCategoryAndUseIt() {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        User shop = member("13800000002", 400);
        // Both entries belong to one shop but differ in category, so the category filter can tell
        // them apart.
        String id = support(shop, "老王汽修", "汽车维修");
        support(shop, "中石化西湖站", "加油站");
        member("13800000001", 100);
        Activity main = findTab("13800000001", 6);
        View page = page(main, R.id.rl_categories);
        ListView lv = page.findViewById(R.id.lv);
        // Two entries plus the header and footer give 4.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4));

        host.click(page.findViewById(R.id.rl_categories));
        GridView categories = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gv);
        // Position 0 in the category grid means all categories; picking position 2 takes effect
        // only with the search tap below.
        assertEquals("全部", categories.getAdapter().getItem(0));
        assertEquals("汽车维修", categories.getAdapter().getItem(2));
        categories.performItemClick(null, 2, 2);
        host.click(page.findViewById(R.id.bt_search));
        // Only the repair shop matches the category: 1 plus 2 gives 3.
        assertTrue(host.waitFor(() -> lv.getAdapter().getCount() == 3));
        assertTrue(rowTexts(lv).contains("老王汽修"));

        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Activity detail = host.settle();
        assertEquals(MateDetailActivitry.class, detail.getClass());
        View collect = detail.findViewById(R.id.iv_collect);
        // The collect icon stays hidden until the detail has loaded, so it is waited for before
        // being tapped.
        assertTrue(host.waitFor(() -> collect.getVisibility() == View.VISIBLE));
        host.click(collect);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(collect::isSelected));
        assertEquals(1, rows(Store.COLLECTIONS, "coll_id", id).size());
        // A second tap and confirmation remove the collection, so the icon and the Store row
        // toggle together.
        host.click(collect);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(() -> !collect.isSelected()));
        assertEquals(0, rows(Store.COLLECTIONS, "coll_id", id).size());

        host.click(detail.findViewById(R.id.rl_comment));
        evaluate("修得快");
        assertTrue(host.waitFor(() -> rows(Store.COMMENTS, "support_id", id).size() == 1));

        // In this detail view, R.id.three is the call entry; the confirmed call goes to the
        // entry's support_phone.
        host.click(detail.findViewById(R.id.three));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:057166660000", host.outside.get(host.outside.size() - 1).getDataString());
        // This pause keeps the guard from dropping the navigate tap below.
        pause();
        host.click(detail.findViewById(R.id.rl_navigate));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_VIEW, host.outside.get(host.outside.size() - 1).getAction());
    }

    /** Types into a form row (SmartInputLine: its value view is the second child). */
    static void type(Activity a, int id, String text) {
        ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(1)).setText(text);
    }

    /** A view of the list's row, once it is laid out on screen. */
    View row(ListView lv, int position, int id) {
        // Rows exist as children only after layout, so the code waits for it and then turns the
        // adapter position into a child index by subtracting the first visible position.
        assertTrue(host.waitFor(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition()));
        return lv.getChildAt(position - lv.getFirstVisiblePosition()).findViewById(id);
    }

    /** A VIP logistics company publishes its line with a photo, adds and edits a branch, edits the line, posts an offer. */
    @Test
    public void publishLineBranchesAndOffer() throws Exception {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        User co = member("13800000002", 300);
        co.company_name = "顺达物流";
        // A VIP end date a year ahead makes the user a VIP, which the offer button at the end of
        // this test needs.
        co.vip_end = java.time.LocalDate.now().plusYears(1);
        Activity main = Accounts.logIn(host, "13800000002", "abc12345");
        host.click(main.findViewById(R.id.rb_vipcenter));
        host.click(main.findViewById(R.id.my_lines));
        ListView lv = main.findViewById(R.id.lv);
        // The list shows a single child before the company has any line.
        assertTrue(host.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() == 1));
        assertEquals("发布专线", text(main, R.id.bt_add));

        Activity add = host.click(main.findViewById(R.id.bt_add));
        // The form is ready once the location lookup has filled tv_locat with the device's city.
        assertTrue(host.waitFor(() -> text(add, R.id.tv_locat).contains("杭州市")));
        host.click(add.findViewById(R.id.iv_com_pic));
        Activity select = host.top();
        host.click(select.findViewById(R.id.btn_pick_photo));
        // A real JPEG is written into the cache directory and handed back as the result of the
        // last intent sent out, the photo pick, just as a gallery app would return it.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "company.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(800, 600, 1), "jpg", photo);
        shadowOf(select).receiveResult(host.outside.get(host.outside.size() - 1), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(photo)));
        host.settle();
        // The upload's toast confirms the photo reached the server before the form is saved.
        assertTrue(host.waitFor(() -> "上传成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        type(add, R.id.cm_line_name, "杭州-北京");
        type(add, R.id.cm_cover, "北京 天津");
        // The company name is not typed here; the saved row takes it from the account, as the next
        // assertions show.
        host.click(add.findViewById(R.id.bt_ok));
        // Saving returns to the main screen, and the list gains a row: 1 child before, adapter
        // count 2 after.
        assertTrue(host.waitFor(() -> host.top() == main && lv.getAdapter().getCount() == 2));
        Map<String, String> line = Store.get().table(Store.LINES).all().get(0);
        assertEquals("顺达物流", line.get("company_name"));
        assertTrue(line.get("company_pic").contains("files/uploads/"));
        // A new line starts out awaiting review.
        assertEquals("待审核", text(main, R.id.tv_line_state));

        // The line is approved on the server, so the next reload of the list shows it as
        // published.
        Store.get().approveLine("13800000002");
        // The bt_add of the row at position 1 opens the form for adding a branch.
        Activity branch = host.click(row(lv, 1, R.id.bt_add));
        assertEquals("添加分公司", text(branch, R.id.tv_title));
        assertTrue(host.waitFor(() -> !text(branch, R.id.tv_locat).isEmpty()));
        type(branch, R.id.cm_company_name, "顺达物流滨江分公司");
        type(branch, R.id.cm_contact, "李经理");
        type(branch, R.id.cm_phone, "057186660000");
        host.click(branch.findViewById(R.id.bt_ok));
        // Saving the branch adds one more entry, count 3, and the reload after it shows the
        // approved state.
        assertTrue(host.waitFor(() -> host.top() == main && lv.getAdapter().getCount() == 3));
        assertEquals("已发布", text(main, R.id.tv_line_state));

        // On this list, iv_edit on position 1 edits the branch and iv_edit on position 0 edits the
        // line, as the form titles show.
        Activity edit = host.click(row(lv, 1, R.id.iv_edit));
        assertEquals("修改分公司", text(edit, R.id.tv_title));
        type(edit, R.id.cm_phone, "057186661111");
        host.click(edit.findViewById(R.id.bt_ok));
        assertTrue(host.waitFor(() -> host.top() == main));
        // Store row 1 is the branch, and the edited phone has been saved to it.
        assertEquals("057186661111", Store.get().table(Store.LINES).all().get(1).get("company_tel"));

        Activity editLine = host.click(row(lv, 0, R.id.iv_edit));
        assertEquals("修改专线", text(editLine, R.id.tv_title));
        type(editLine, R.id.cm_line_name, "杭州-北京-沈阳");
        host.click(editLine.findViewById(R.id.bt_ok));
        assertTrue(host.waitFor(() -> host.top() == main));
        // The edited route name shows once the list has reloaded.
        assertTrue(host.waitFor(() -> "杭州-北京-沈阳".equals(text(main, R.id.route_name))));

        host.click(main.findViewById(R.id.tv_add_promotion));
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) offer.findViewById(R.id.et_content)).setText("今日北京线8折");
        host.click(offer.findViewById(R.id.bt_ok));
        // The offer is saved as promotion on the head line row.
        assertTrue(host.waitFor(() -> "今日北京线8折".equals(Store.get().table(Store.LINES).all().get(0).get("promotion"))));
    }

    /** A support business publishes an entry from the release tab, edits it, and deletes it. */
    @Test
    public void publishEditAndDeleteSupport() {
        Device.at(30.265, 120.136); // Hangzhou, Xihu
        // The third argument is the account's user name, which prefills the name row of the form.
        member("13800000002", 400, "王02");
        Activity main = Accounts.logIn(host, "13800000002", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        ListView lv = main.findViewById(R.id.lv);
        View info = main.findViewById(R.id.bt_info);
        // bt_info becomes visible once the release tab has loaded with no entry, and it is the way
        // into the add form.
        assertTrue(host.waitFor(() -> info.getVisibility() == View.VISIBLE));

        Activity add = host.click(info);
        assertTrue(host.waitFor(() -> text(add, R.id.tv_add_start).contains("杭州市")));
        assertEquals("王02", ((TextView) ((ViewGroup) add.findViewById(R.id.cm_add_name)).getChildAt(1)).getText().toString());
        type(add, R.id.cm_add_spp_name, "老王汽修");
        // Tapping the type row's value opens a dictionary dialog; position 1 selects 汽车维修, as
        // asserted after saving.
        host.click(((ViewGroup) add.findViewById(R.id.cm_add_type)).getChildAt(1));
        ((ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dict_choose_lv_down))
                .performItemClick(null, 1, 1);
        host.click(add.findViewById(R.id.bt_make));
        assertTrue(host.waitFor(() -> host.top() == main && lv.getChildCount() == 1));
        assertEquals("汽车维修", text(main, R.id.tv_spp_type));
        // The phone is not typed; the entry takes the account's phone.
        assertEquals("13800000002", Store.get().table(Store.SUPPORTS).all().get(0).get("support_phone"));

        // Tapping the entry opens the edit form, filled from the stored entry.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Activity edit = host.settle();
        assertTrue(host.waitFor(() -> "浙江省杭州市西湖区".equals(text(edit, R.id.tv_add_start))));
        type(edit, R.id.cm_add_spp_name, "老王汽修厂");
        host.click(edit.findViewById(R.id.bt_make));
        // Editing replaces the entry's name in the list instead of adding a second entry.
        assertTrue(host.waitFor(() -> host.top() == main && rowTexts(lv).contains("老王汽修厂")));

        // Deleting asks for confirmation; afterwards the table is empty and bt_info shows again.
        host.click(row(lv, 0, R.id.bt_car_delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(host.waitFor(() -> info.getVisibility() == View.VISIBLE));
        assertEquals(0, Store.get().table(Store.SUPPORTS).size());
    }
}
