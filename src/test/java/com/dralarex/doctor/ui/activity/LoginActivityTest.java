/*
 * Drives LoginActivity through its form against the test backend and checks where each outcome
 * leads. A completed profile reaches MainActivity and stores the user id, and an incomplete one
 * reaches PersonalInfoActivity with the phone extra. A wrong password or an empty phone keeps the
 * screen open with a toast. Each test makes its own user with a distinct phone, calls login to
 * fill and submit the form, and then waits for the asynchronous result before asserting.
 */
package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTestSupport {

    /** Login stores the user, starts push (the stand-in binds, user/bind) and opens the main screen. */
    @Test
    public void loginOpensMainScreenAndBindsPush() {
        JsonObject user = backend.newUser("13800000001", "secret1", 0);
        user.addProperty("completeInfo", true);
        LoginActivity login = login("13800000001", "secret1");
        // The next started activity is read only after the screen finishes, because the server
        // reply arrives asynchronously.
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user.get("id").getAsLong(), ConfigDao.getInstance().getUserId());
        // The push bind reaches the backend after the screen has moved on, so the clientId on the
        // backend user is waited for on its own before the ids are compared.
        waitFor(() -> user.has("clientId"));
        assertEquals(PushManager.USER_ID, user.get("clientId").getAsString());
        assertEquals(PushManager.CHANNEL_ID, user.get("channelId").getAsString());
    }

    /** A profile not yet complete goes on to PersonalInfoActivity with the phone. */
    @Test
    public void incompleteProfileOpensPersonalInfo() {
        backend.newUser("13800000002", "secret2", 0);
        LoginActivity login = login("13800000002", "secret2");
        waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("phone"));
    }

    /** The server's refusal is shown and nobody is stored. */
    @Test
    public void wrongPasswordShowsServerMessage() {
        backend.newUser("13800000003", "secret3", 0);
        LoginActivity login = login("13800000003", "wrong");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // After a refused login the stored user id is expected to stay -1, meaning no one was
        // saved.
        assertEquals(-1, ConfigDao.getInstance().getUserId());
    }

    /** An empty phone is caught on the screen. */
    @Test
    public void emptyPhoneIsCaughtBeforeSending() {
        LoginActivity login = login("", "secret4");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(login.getString(R.string.login_tel_validnum), ShadowToast.getTextOfLatestToast());
        // Null here means the form was rejected on the screen and no other screen was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Builds a fresh LoginActivity, fills phone and password, ticks the agreement box and presses
     * login. It returns at once, so callers must wait for the outcome themselves.
     */
    static LoginActivity login(String phone, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_tel)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pass)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }
}
