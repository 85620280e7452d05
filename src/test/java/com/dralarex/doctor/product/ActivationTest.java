/*
 * Exercises activation codes through three screens: code entry reached from the VIP screen, the
 * order list's view and activate buttons, and an SMS step that some codes lead to. Each test signs
 * in, seeds an order with Screens.order, drives the screens, then checks toasts, the order's
 * status, the user on the backend and the local VIP flag. A used code moves its order from status
 * 10 to 11, and an order already at 11 is refused as used.
 */
package com.dralarex.doctor.product;

import static com.dralarex.doctor.product.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.ActivateActivity;
import com.dralarex.doctor.ui.activity.MakeActivateActivity;
import com.dralarex.doctor.ui.activity.MyOrderListActivity;
import com.dralarex.doctor.ui.activity.SeeActivateActivity;
import com.dralarex.doctor.ui.activity.VIPServeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * All four tests sign in with one mobile and seed their orders under it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest extends AppTestSupport {

    private static final String MOBILE = "13800000051";

    /** The code screen as the VIP screen's "激活服务" button opens it, with a code typed in. */
    private ActivateActivity activate(String code) {
        // A fresh VIP screen each time; its charge button opens the code screen.
        VIPServeActivity vip = Robolectric.buildActivity(VIPServeActivity.class).setup().get();
        vip.findViewById(R.id.btn_charge).performClick();
        ActivateActivity screen = next(vip, ActivateActivity.class);
        ((EditText) screen.findViewById(R.id.activate_code)).setText(code);
        allowToast();
        // Submits the code; the caller then waits on the toast or on the next screen.
        screen.findViewById(R.id.service_activate).performClick();
        return screen;
    }

    @Test
    public void offlinePaidPackageCodeActivatesFromTheOrderListAndTurnsVipOn() {
        signIn(MOBILE, "pwd123");
        // An order in status 10 that carries the code PKG10001.
        JsonObject order = Screens.order(backend, MOBILE, 1, 2, 10, "PKG10001");
        MyOrderListActivity orders = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.order_list);
        waitFor(() -> Screens.rows(list) == 1);
        // The view button opens a screen showing the code.
        Screens.row(list, 0).findViewById(R.id.btn_see).performClick();
        SeeActivateActivity see = next(orders, SeeActivateActivity.class);
        assertEquals("PKG10001", text(see, R.id.activate_code));
        // On that screen, this button copies the code to the clipboard.
        see.findViewById(R.id.service_activate).performClick();
        ClipboardManager clip = (ClipboardManager) see.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PKG10001", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The activate button opens the code screen with the code already filled in.
        Screens.row(list, 0).findViewById(R.id.btn_active).performClick();
        ActivateActivity screen = next(orders, ActivateActivity.class);
        assertEquals("PKG10001", text(screen, R.id.activate_code));
        screen.findViewById(R.id.service_activate).performClick();
        waitFor(screen::isFinishing);
        // This code turns VIP on both in the local ConfigDao and on the server user.
        assertTrue(ConfigDao.getInstance().isVip());
        // The used order moves from status 10 to 11.
        assertEquals(11, order.get("status").getAsInt());
        JsonObject user = backend.userByMobile(MOBILE);
        assertTrue(user.get("vip").getAsBoolean());
        // After this code the user's videoCount is 6.
        assertEquals(6, user.get("videoCount").getAsInt());
    }

    @Test
    public void onlinePaidSingleCodeNeedsTheSmsCodeAndLeavesVipOff() {
        signIn(MOBILE, "pwd123");
        JsonObject order = Screens.order(backend, MOBILE, 2, 1, 10, "ONE20002");
        ActivateActivity first = activate("ONE20002");
        // This code does not activate at once; it leads to the SMS step.
        MakeActivateActivity second = next(first, MakeActivateActivity.class);
        second.findViewById(R.id.get_verify).performClick();
        // The backend keeps the SMS code it sent to this mobile, so the test can type it in.
        waitFor(() -> backend.smsCode(MOBILE) != null);
        ((EditText) second.findViewById(R.id.et_verify)).setText(backend.smsCode(MOBILE));
        allowToast();
        second.findViewById(R.id.btn_sure).performClick();
        waitFor(second::isFinishing);
        assertEquals("单次激活成功", Screens.toast());
        assertEquals(11, order.get("status").getAsInt());
        // After this code videoCount is 1 and VIP stays off.
        assertEquals(1, backend.userByMobile(MOBILE).get("videoCount").getAsInt());
        assertFalse(ConfigDao.getInstance().isVip());
    }

    @Test
    public void emptyWrongAndUsedCodesAreRefused() {
        signIn(MOBILE, "pwd123");
        // An order already at status 11, so its code counts as used.
        Screens.order(backend, MOBILE, 1, 2, 11, "USED0003");
        // A code of spaces only is refused as empty.
        activate("  ");
        waitFor(() -> "请输入激活码！".equals(Screens.toast()));
        ActivateActivity wrong = activate("WRONG");
        waitFor(() -> "激活码错误".equals(Screens.toast()));
        // A refused code leaves the screen open.
        assertFalse(wrong.isFinishing());
        activate("USED0003");
        waitFor(() -> "该激活码已使用".equals(Screens.toast()));
        assertFalse(ConfigDao.getInstance().isVip());
    }

    @Test
    public void smsStepRefusesAnUnknownCodeAndAWrongSmsCode() {
        signIn(MOBILE, "pwd123");
        JsonObject order = Screens.order(backend, MOBILE, 1, 1, 10, "PKG30004");
        // The SMS step is opened directly with a code that no order has.
        Intent unknown = new Intent().putExtra("activeCode", "NOSUCH");
        MakeActivateActivity screen = Robolectric.buildActivity(MakeActivateActivity.class, unknown).setup().get();
        screen.findViewById(R.id.get_verify).performClick();
        waitFor(() -> "激活码错误！".equals(Screens.toast()));
        // After the refusal, the get-code button stays enabled for another try.
        assertTrue(screen.findViewById(R.id.get_verify).isEnabled());

        MakeActivateActivity second = next(activate("PKG30004"), MakeActivateActivity.class);
        second.findViewById(R.id.get_verify).performClick();
        waitFor(() -> backend.smsCode(MOBILE) != null);
        ((EditText) second.findViewById(R.id.et_verify)).setText("000000".equals(backend.smsCode(MOBILE)) ? "1" : "000000");
        second.findViewById(R.id.btn_sure).performClick();
        waitFor(() -> "验证码错误".equals(Screens.toast()));
        // A wrong SMS code leaves the order at status 10 and VIP off on the server.
        assertEquals(10, order.get("status").getAsInt());
        assertFalse(backend.userByMobile(MOBILE).get("vip").getAsBoolean());
    }
}
