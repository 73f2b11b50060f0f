/*
 * Robolectric tests of the rules beneath the home, registration and release jobs. They cover the
 * release tab for a registration under review and for one refused, the registration form's
 * required fields in order, a long press on the VIP place picker, empty credit and place-search
 * results, and the home screen without a fix. Each test starts from a server reset in the @Before
 * method, opens or logs into activities through AppHost, and checks toasts, view visibility and
 * the user's stored fields.
 */
package com.dortanor.supeitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.dortanor.supeitong.fragment.ReleaseFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.User;

/** The rules under the home, registration and release jobs: user-flag gates, form checks, empty results. */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    /**
     * A new instance is made for every test, so each test has its own host.
     */
    private final AppHost host = new AppHost();

    /**
     * Resets the fake server before every test.
     */
    @Before
    public void server() {
        Accounts.freshServer();
    }

    @Test
    public void releaseTabWaitsForReviewThenReopensARefusedRegistration() {
        User u = Accounts.registered("13800000001", "abc12345");
        // The fields are set while holding the store's monitor, so any server code that
        // synchronizes on the store sees all four change together.
        synchronized (Store.get()) { // a shipper's registration waiting for the staff
            u.user_type = 200;
            u.user_flag = 2;
            u.user_name = "李四";
            u.user_photo = "http://127.0.0.1/files/uploads/face.jpg";
        }
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        host.click(main.findViewById(R.id.rb_release));
        // While the registration is under review, the tab only raises this toast; main stays on
        // top with ReleaseFragment, not the goods fragment.
        assertEquals("认证正在审核中", ShadowToast.getTextOfLatestToast());
        assertEquals(main, host.top());
        assertTrue(((MainActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.frame_content) instanceof ReleaseFragment);

        Store.get().refuse("13800000001", "照片不清晰");
        // A fresh main is opened so the release tab reads the refused state.
        Activity again = host.open(MainActivity.class, new Intent());
        Activity reg = host.click(again.findViewById(R.id.rb_release));
        assertEquals("审核未通过,请重新认证", ShadowToast.getTextOfLatestToast());
        assertEquals(UserRegActivity.class, reg.getClass());
        // The refusal reason given to Store.refuse is shown on the form after a prefix.
        assertTrue(host.waitFor(() -> HomeJobsTest.text(reg, R.id.tv_tips).equals("未通过原因:照片不清晰")));
        assertEquals("货主", HomeJobsTest.text(reg, R.id.tv_role));
        EditText name = (EditText) ((ViewGroup) reg.findViewById(R.id.user_name)).getChildAt(1);
        // The form reopens filled with the stored name.
        assertEquals("李四", name.getText().toString());
        name.setText("李小四");
        host.click(reg.findViewById(R.id.bt_ok));
        assertTrue(host.waitFor(() -> host.top() instanceof MainActivity && host.top() != again));
        assertEquals(2, u.user_flag);
        assertEquals("李小四", u.user_name);
        // Submitting again without a new photo keeps the stored photo URL, and the flag goes back
        // to 2.
        assertEquals("http://127.0.0.1/files/uploads/face.jpg", u.user_photo);
    }

    @Test
    public void registrationFormAsksForRoleAgreementNameAndPhoto() {
        Activity org = host.open(OrgDataActivity.class, new Intent());
        host.click(org.findViewById(R.id.bt_commit));
        // The role is checked first; nothing else is checked before one is chosen.
        assertEquals("请先选中用户类型", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) org.findViewById(R.id.cm_role)).getChildAt(1).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dict_choose_lv_down)).performItemClick(null, 0, 0);
        host.click(org.findViewById(R.id.cb_confirm));
        // One click leaves the box unchecked, so the form opens with it checked.
        assertFalse(((CheckBox) org.findViewById(R.id.cb_confirm)).isChecked());
        host.click(org.findViewById(R.id.bt_commit));
        assertEquals("请先阅读并勾选确认框", ShadowToast.getTextOfLatestToast());
        // With the box unchecked, commit stays on the form.
        assertEquals(org, host.top());

        host.click(org.findViewById(R.id.cb_confirm));
        Activity reg = host.click(org.findViewById(R.id.bt_commit));
        // Item 0 in the role chooser gives the car-owner role, which shows both extra sections.
        assertEquals("车主", HomeJobsTest.text(reg, R.id.tv_role));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_other).getVisibility());
        assertEquals(View.VISIBLE, reg.findViewById(R.id.ll_last).getVisibility());
        host.click(reg.findViewById(R.id.bt_ok));
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ((ViewGroup) reg.findViewById(R.id.user_name)).getChildAt(1)).setText("王五");
        host.click(reg.findViewById(R.id.bt_ok));
        // The name is checked before the photo; each gap is reported alone.
        assertEquals("请先上传本人正面照", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipPlacePickerTakesALongPressedPlace() {
        Device.at(22.54, 113.94);
        Activity vip = host.open(VIPBaiduActivity.class, new Intent());
        BaiduMap map = ((MapView) vip.findViewById(R.id.bmapView)).getMap();
        // The map first centres its location marker on the device fix.
        assertEquals(22.54, map.getLocationData().latitude, 1e-9);
        // The user long-presses a place in Jinhua: its address is looked up and the map moves there.
        map.performMapLongClick(new LatLng(29.085, 119.658));
        host.settle();
        assertEquals("浙江省金华市婺城区", ((TextView) vip.findViewById(R.id.tv_address)).getText().toString());
        // The map moves to the long-pressed point as well as showing its address.
        assertEquals(29.085, map.getMapStatus().target.latitude, 1e-9);
        host.click(vip.findViewById(R.id.bt_confirm));
        assertEquals("金华市", shadowOf(vip).getResultIntent().getStringExtra("currentCity"));
    }

    @Test
    public void creditOfAUserWithoutCommentsSaysSo() {
        User u = Accounts.registered("13800000001", "abc12345");
        Activity credit = host.open(CreditDetailActivity.class, new Intent().putExtra("user_id", u.user_id));
        // With no comments, the empty notice appears once the answer arrives.
        assertTrue(host.waitFor(() -> credit.findViewById(R.id.tv_info).getVisibility() == View.VISIBLE));
        assertEquals("评价总数(0)", HomeJobsTest.text(credit, R.id.tv_praise_number));
        // With nothing to page, the load-more footer stays hidden.
        assertEquals(View.GONE, credit.findViewById(R.id.xlistview_footer_content).getVisibility());
    }

    @Test
    public void placeSearchThatFindsNothingSaysSo() {
        Activity baidu = host.open(BaiduActivity.class, new Intent());
        ((EditText) baidu.findViewById(R.id.et_address)).setText("火星基地");
        host.settle();
        // A query with no suggestions shows the notice in place of the list.
        assertEquals(View.VISIBLE, baidu.findViewById(R.id.tv_info).getVisibility());
        assertEquals(View.GONE, baidu.findViewById(R.id.lv).getVisibility());
        host.click(baidu.findViewById(R.id.bt_search));
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
        // The search raises the not-found toast, and the picker stays open.
        assertFalse(baidu.isFinishing());
    }

    @Test
    public void homeWithoutAFixSaysSoAndTheTipCanBeTurnedOff() {
        Accounts.registered("13800000001", "abc12345");
        Activity main = Accounts.logIn(host, "13800000001", "abc12345");
        // No fix is set in this test, so the home screen shows the failed-location text and offers
        // the permission tip.
        assertTrue(host.waitFor(() -> "定位失败".equals(HomeJobsTest.text(main, R.id.tv_current_location))));
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开启定位权限", shadowOf(tip).getTitle().toString());
        host.click(tip.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(tip.isShowing());

        // Clears the recorded dialogs, so a null result below means no new tip was shown.
        ShadowAlertDialog.reset();
        Activity again = host.open(MainActivity.class, new Intent());
        assertTrue(host.waitFor(() -> "定位失败".equals(HomeJobsTest.text(again, R.id.tv_current_location))));
        // After the tip's positive button has been pressed once, a new main shows no tip even
        // though the location still fails.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
