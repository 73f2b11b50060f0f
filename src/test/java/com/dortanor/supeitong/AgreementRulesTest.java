/*
 * Checks agreement rules that sit on top of the jobs: a refused second launch and a refused
 * cancel, the photo flow at image_flag 3 and 4, and the send form's field-by-field validation. It
 * reuses the static builders and screen helpers from AgreementJobsTest and the two parties from
 * AgreementParties. meanwhile writes straight to the Store to play the other party's move between
 * two steps the app takes. Each test compares the toasts and screen states with the rows the Store
 * keeps afterwards.
 */
package com.dortanor.supeitong;

import static com.dortanor.supeitong.AgreementJobsTest.agreement;
import static com.dortanor.supeitong.AgreementJobsTest.confirm;
import static com.dortanor.supeitong.AgreementJobsTest.goodsSource;
import static com.dortanor.supeitong.AgreementJobsTest.line;
import static com.dortanor.supeitong.AgreementJobsTest.pick;
import static com.dortanor.supeitong.AgreementJobsTest.photo;
import static com.dortanor.supeitong.AgreementJobsTest.text;
import static com.dortanor.supeitong.AgreementJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import server.Store;

/** The agreements' rules: who may do what in which state, the photo flags, the agreement's required fields. */
@RunWith(RobolectricTestRunner.class)
public class AgreementRulesTest extends AgreementParties {

    /**
     * Reads the stored row again on each call, so the waits see updates from the app's requests.
     */
    Map<String, String> row(String id) {
        return store.table(Store.AGREEMENTS).get(id);
    }

    /** What the other party did meanwhile, as its request stored it. */
    void meanwhile(String id, String status) {
        // Only is_status is written. update changes that one field and leaves the rest of the row
        // as it was.
        Map<String, String> change = new LinkedHashMap<>();
        change.put("is_status", status);
        store.table(Store.AGREEMENTS).update(id, change);
    }

    /** A second launch on the same goods is refused; so is cancelling what the other party already accepted. */
    @Test
    public void refusedActions() {
        String goods = goodsSource(shipper);
        String first = agreement(carrier, shipper, "goods", goods, "1");
        Activity main = AgreementJobsTest.agreementTab(host, carrier);
        // The intent carries the same goods source as the existing agreement, so the server sees a
        // second launch by the same carrier.
        Activity send = host.open(SendAgreementActivity.class, new Intent().putExtra("flag", "goods")
                .putExtra("source_id", goods).putExtra("user_id", shipper.user_id).putExtra("user_name", "张货主")
                .putExtra("user_phone", shipper.user_phone).putExtra("needs", "整车").putExtra("goods_name", "钢材")
                .putExtra("from_address", "天河区黄埔大道1号").putExtra("to_address", "南山区科技园2号")
                .putExtra("to_city_name", "深圳市").putExtra("carriage", "2000"));
        // The form is ready once the proposed date has been filled in from the goods source.
        assertTrue(host.waitFor(() -> !text(send, R.id.tv_date).isEmpty()));
        type(send, R.id.cm_cars_type, "粤A12345");
        host.click(send.findViewById(R.id.btn_send_agreement));
        // The server refuses the send, and the form must stay open with the Store still holding
        // only the first agreement.
        assertTrue(host.waitFor(() -> "您已对该信息发起过协议".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(send.isFinishing());
        assertEquals(1, store.table(Store.AGREEMENTS).size());
        host.click(send.findViewById(R.id.ll_back));

        // The row is found before the status changes, so the list still offers cancel on what is
        // by now an accepted agreement.
        View pending = AgreementJobsTest.row(host, main, first);
        meanwhile(first, "2"); // the shipper accepted it
        host.click(pending.findViewById(R.id.tv_refuse));
        confirm(host);
        // The cancel reaches the server only after the status has become "2". The server refuses
        // it and leaves the status as it was.
        assertTrue(host.waitFor(() -> "操作失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", row(first).get("is_status"));
        // The refused cancel must not remove the row from the carrier's pending list.
        assertTrue(AgreementJobsTest.row(host, main, first) != null);
    }

    /**
     * Photos by flag: at 3 the carrier must send both unloading photos (not invoice and loading) and
     * moves the agreement to 4; at 4 his screen only confirms, and the shipper's shows them with no
     * confirm (receipt is confirmed in the list).
     */
    @Test
    public void unloadingFlags() throws Exception {
        String id = agreement(carrier, shipper, "goods", goodsSource(shipper), "2");
        Map<String, String> loaded = new LinkedHashMap<>();
        loaded.put("image_flag", "3");
        // Invoice and loading URLs are preset so the agreement looks like one whose first photos
        // were already confirmed at flag "3".
        loaded.put("invoice", "http://127.0.0.1/files/uploads/i.jpg");
        loaded.put("loading", "http://127.0.0.1/files/uploads/l.jpg");
        store.table(Store.AGREEMENTS).update(id, loaded);
        // This position is the one the unloading address is taken from, and the test later expects
        // that address to name Changsha.
        Device.at(28.23, 112.94);
        Accounts.logIn(host, carrier.user_phone, AgreementJobsTest.PWD);
        Intent extras = new Intent().putExtra("launch_id", id); // as UploadImageListener opens it
        Activity upload = host.open(CarsUpLoadImgActivity.class, extras);
        // At flag "3" the carrier's screen asks for the receipt and unloading photos rather than
        // invoice and loading.
        assertTrue(host.waitFor(() -> "回执单:".equals(text(upload, R.id.tv_one))));
        assertEquals("卸货图: 当前卸货位置:", text(upload, R.id.tv_two) + " " + text(upload, R.id.tv_address_title));
        host.click(upload.findViewById(R.id.bt_ok));
        // Confirming with no photos is refused locally, so the toast can be read at once.
        assertEquals("请先上传回执单", ShadowToast.getTextOfLatestToast());
        pick(host, upload, R.id.iv_pic_one, photo("order"));
        pick(host, upload, R.id.iv_pic_two, photo("unload"));
        host.click(upload.findViewById(R.id.bt_ok));
        // Both unloading photos raise the flag to "4". The invoice URL from the earlier step must
        // be left as it was.
        assertTrue(host.waitFor(() -> "4".equals(row(id).get("image_flag"))));
        Map<String, String> a = row(id);
        assertTrue(a.get("unloading_order").contains("_unloading_order") && a.get("unloading_image").contains("_unloading_image"));
        assertEquals("http://127.0.0.1/files/uploads/i.jpg", a.get("invoice"));
        assertTrue(a.get("unloading_address"), a.get("unloading_address").contains("长沙"));

        Activity again = host.open(CarsUpLoadImgActivity.class, extras);
        // At flag "4" the button only reads confirm. Pressing it closes the screen without
        // changing the stored row, as the comparison at 712 checks.
        assertTrue(host.waitFor(() -> "确认".equals(text(again, R.id.bt_ok))));
        host.click(again.findViewById(R.id.bt_ok));
        assertTrue(again.isFinishing());
        assertEquals(a, row(id));

        Activity look = host.open(GoodsUpLoadImgActivity.class, extras);
        assertTrue(host.waitFor(() -> a.get("unloading_address").equals(text(look, R.id.tv_address))));
        assertEquals("车主卸货位置: 回执单:", text(look, R.id.tv_address_title) + " " + text(look, R.id.tv_one));
        // The shipper's screen shows the unloading address and photos, but without a confirm
        // button, since receipt is confirmed from the list.
        assertEquals(View.GONE, look.findViewById(R.id.bt_ok).getVisibility());
    }

    /** From a car profile: each required field in turn, the date from the picker, the agreement box. */
    @Test
    public void requiredFields() {
        AgreementJobsTest.carSource(carrier);
        Accounts.logIn(host, shipper.user_phone, AgreementJobsTest.PWD);
        Activity send = host.open(SendAgreementActivity.class, new Intent() // as CarsProfilesActivity passes them
                .putExtra("flag", "car").putExtra("source_id", "1").putExtra("opponent_photo", "")
                .putExtra("to_city_name", "长沙市").putExtra("from_address", "白云区机场路5号")
                .putExtra("from_city_name", "广州市").putExtra("user_name", "李车主")
                .putExtra("driver_really_name", "李师傅").putExtra("user_id", carrier.user_id)
                .putExtra("user_type", 3).putExtra("carriage", "电议").putExtra("phone", carrier.user_phone));
        // The sender's own name and phone, the destination city and the driver's real name come
        // pre-filled. The freight stays empty because the carriage extra is "电议", not a number.
        assertEquals("张货主 13900000001 长沙市 李师傅 ", line(send, R.id.cm_from_contact) + " "
                + line(send, R.id.cm_from_contact_phone) + " " + line(send, R.id.cm_city_et) + " "
                + line(send, R.id.cm_cars_name) + " " + line(send, R.id.cm_carriage));
        String[] missing = {"请填写收货详细地址", "请填写收货联系人", "请填写收货联系电话", "请填写货物名称", "请填写车牌号"};
        int[] fields = {R.id.cm_to_address, R.id.cm_to_contact, R.id.cm_to_contact_phone, R.id.cm_goods_name, R.id.cm_cars_type};
        String[] values = {"长沙市岳麓区1号", "赵收货", "13900000008", "水泥", "湘A54321"};
        // Each press reports the first field still empty, and the loop then fills that field. For
        // example, press one names the address, and press two, with the address now filled, names
        // the contact.
        for (int i = 0; i < fields.length; i++) {
            host.click(send.findViewById(R.id.btn_send_agreement));
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            type(send, fields[i], values[i]);
        }
        host.click(send.findViewById(R.id.btn_send_agreement));
        // With every text field filled, the date is the next check, since a car source does not
        // supply a term.
        assertEquals("请选择送达日期", ShadowToast.getTextOfLatestToast());
        // The app reads the date with java.util.Date, the framework's picker with the device clock:
        // set the device clock to the host's (a little ahead), as on a phone they are one clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 5000);
        host.click(send.findViewById(R.id.tv_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth(), text(send, R.id.tv_date));
        host.click(send.findViewById(R.id.btn_send_agreement));
        assertEquals("请填写运费", ShadowToast.getTextOfLatestToast());
        type(send, R.id.cm_carriage, "1500");
        // The first click ticks the box and the later click at 760 clears it again. The test
        // checks the unticked state it expects sending to be refused in.
        send.findViewById(R.id.cb_confirm).performClick();
        host.click(send.findViewById(R.id.btn_send_agreement));
        assertEquals("必须确认协议", ShadowToast.getTextOfLatestToast());
        // No agreement exists after any of the refused sends. The first agreement in this fresh
        // table gets id "1".
        assertNull(store.table(Store.AGREEMENTS).get("1"));

        send.findViewById(R.id.cb_confirm).performClick();
        host.click(send.findViewById(R.id.btn_send_agreement));
        assertTrue(host.waitFor(send::isFinishing));
        Map<String, String> a = store.table(Store.AGREEMENTS).get("1");
        // to_type "car" and source "1" come from the intent. The price is the typed freight, and
        // the consignee city is the destination city pre-filled from the intent.
        assertEquals("car 1 1500 张货主 李车主 长沙市", a.get("to_type") + " " + a.get("source_id") + " " + a.get("price")
                + " " + a.get("first_party") + " " + a.get("second_party") + " " + a.get("consignee_city_name"));

        // Without the driver's real name the car owner's name stays open for the user to fill.
        Intent unnamed = new Intent(send.getIntent());
        unnamed.removeExtra("driver_really_name");
        // The copy of the intent differs only in the removed name, so any change in the form comes
        // from that missing extra.
        Activity open = host.open(SendAgreementActivity.class, unnamed);
        assertTrue(((ViewGroup) open.findViewById(R.id.cm_cars_name)).getChildAt(1).isEnabled());
    }
}
