/*
 * Tests password reset against the backend. A code is requested by SMS and read from
 * backend.smsCode, then submitted with a new password. The backend record and later login attempts
 * are checked afterwards. The form filling and the final login reuse the helpers in
 * RegisterActivityTest and LoginActivityTest.
 */
package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.entity.JsonResultEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The forgotten password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends AppTestSupport {

    /** Code, new password; logging in then works with the new password and not with the old one. */
    @Test
    public void resetPasswordThenLogin() {
        JsonObject user = backend.newUser("13700000001", "oldpwd1", 0);
        // The user is marked complete so the final login is expected to lead to MainActivity.
        user.addProperty("completeInfo", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget_pass).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        RegisterActivityTest.fill(forget, R.id.et_tel, "13700000001");
        forget.findViewById(R.id.get_verify).performClick();
        // The code field is filled only after the backend has recorded a code for this number.
        waitFor(() -> backend.smsCode("13700000001") != null);
        RegisterActivityTest.fill(forget, R.id.et_verify, backend.smsCode("13700000001"));
        RegisterActivityTest.fill(forget, R.id.et_new_pwd, "newpwd1");
        forget.findViewById(R.id.btn_submit).performClick();
        waitFor(forget::isFinishing);
        assertEquals("newpwd1", user.get("userPwd").getAsString());

        Object[] old = new Object[1];
        // The old password is tried through LoginController directly. The one-element array holds
        // the callback's result so the wait can see it.
        LoginController.getInstance().login("13700000001", "oldpwd1", data -> old[0] = data);
        waitFor(() -> old[0] != null);
        assertFalse(((JsonResultEntity) old[0]).isResult());
        LoginActivity again = LoginActivityTest.login("13700000001", "newpwd1");
        waitFor(again::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** A wrong code: the server's message shows, the screen stays and the password is kept. */
    @Test
    public void wrongCodeKeepsPassword() {
        JsonObject user = backend.newUser("13700000002", "oldpwd2", 0);
        // The code is requested through the controller rather than the screen, and the form is
        // then opened fresh.
        LoginController.getInstance().verify("13700000002", LoginController.VerifyType.FORGET_PWD, data -> { });
        waitFor(() -> backend.smsCode("13700000002") != null);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        RegisterActivityTest.fill(forget, R.id.et_tel, "13700000002");
        // Prefixing "x" makes the submitted code differ from the real one.
        RegisterActivityTest.fill(forget, R.id.et_verify, "x" + backend.smsCode("13700000002"));
        RegisterActivityTest.fill(forget, R.id.et_new_pwd, "newpwd2");
        forget.findViewById(R.id.btn_submit).performClick();
        // The wait accepts any toast, then requires it to be the server's wrong-code message.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isFinishing());
        assertEquals("oldpwd2", user.get("userPwd").getAsString());
    }
}
