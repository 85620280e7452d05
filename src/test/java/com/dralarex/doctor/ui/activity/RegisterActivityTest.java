/*
 * Walks registration from LoginActivity's register button through RegisterActivity, the agreement
 * page, PersonalInfoActivity and DiseaseRecordsActivity to MainActivity, checking what the backend
 * and ConfigDao hold at each step. Two further tests cover a wrong SMS code and a code request
 * refused for a registered number. Each next screen is built from the intent the previous one
 * started, so the steps must run in this order. requestCode and fill are the shared helpers for
 * typing into the forms.
 */
package com.dralarex.doctor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ReportEntity;
import com.dralarex.doctor.util.UsageReportDao;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering from the login screen, then completing the profile. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTestSupport {

    /** SMS code, phone, code, password and the agreement; then the profile (customer/completeInfo) and the main screen. */
    @Test
    public void registerThenCompleteProfile() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        // RegisterActivity is built from the intent LoginActivity started. The same intent is
        // handed back later as the request in receiveResult.
        Intent toRegister = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        requestCode(reg, "13900000001");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code button stays disabled after a successful request.
        assertFalse(reg.findViewById(R.id.get_verify).isEnabled());

        reg.findViewById(R.id.tv_agreement_link).performClick();
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        WebView web = (WebView) ((ViewGroup) agreement.findViewById(R.id.ll_help_web_warp)).getChildAt(0);
        // The agreement page's WebView is the first child of its wrapper and must load the user
        // agreement path under the test URL.
        assertEquals(AppAssembly.getTestUrl() + "/api/wap/user.jsp", shadowOf(web).getLastLoadedUrl());

        // The code typed is the one the backend recorded for this phone, so registration passes
        // the server's check.
        fill(reg, R.id.et_verify, backend.smsCode("13900000001"));
        fill(reg, R.id.et_pwd, "secret1");
        ((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(reg::isFinishing);
        JsonObject user = backend.userByMobile("13900000001");
        assertEquals("secret1", user.get("userPwd").getAsString());
        assertEquals(user.get("id").getAsLong(), ConfigDao.getInstance().getUserId());
        // The last usage report hit must carry the new user id and the phone between vertical
        // bars, as in |id|13900000001|.
        List<ReportEntity> hits = new UsageReportDao().peekHit(1000);
        assertTrue(hits.get(hits.size() - 1).reportContent.contains("|" + user.get("id").getAsLong() + "|13900000001|"));
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // Feeding RESULT_OK back to LoginActivity must make it finish, so login does not stay
        // under the new screens.
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());

        // PersonalInfoActivity comes from the intent RegisterActivity started and must show the
        // registered phone already filled in.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class,
                shadowOf(reg).getNextStartedActivity()).setup().get();
        assertEquals("13900000001", ((EditText) info.findViewById(R.id.et_phone)).getText().toString());
        fill(info, R.id.et_name, "李四");
        fill(info, R.id.et_age, "40");
        info.findViewById(R.id.rl_certify).performClick();
        info.findViewById(R.id.certify_ID).performClick();
        fill(info, R.id.et_certify_no, "11010519491231002X");
        info.findViewById(R.id.rl_sel_address).performClick();
        Dialog address = ShadowDialog.getLatestDialog();
        ListView places = address.findViewById(R.id.list_view);
        // The same ListView object is read on every pass, so each level must be refilled into it.
        // The loop ends only when the dialog closes after the last level.
        while (address.isShowing()) {   // province, city, district: the first of each
            places.getAdapter().getView(0, null, places).findViewById(R.id.rl_address).performClick();
        }
        fill(info, R.id.et_detail_address, "长安街1号");
        info.findViewById(R.id.btn_next).performClick();

        DiseaseRecordsActivity records = Robolectric.buildActivity(DiseaseRecordsActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        // The allergy options load from the server, so the test waits for at least one child
        // before submitting.
        waitFor(() -> ((ViewGroup) records.findViewById(R.id.ll_allergic)).getChildCount() > 0);
        records.findViewById(R.id.btn_submit).performClick();
        waitFor(records::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        // The profile lands on the backend user: completeInfo is true, the typed name and id
        // number are stored, and the province is the first space-separated word of the address
        // line.
        assertTrue(user.get("completeInfo").getAsBoolean());
        assertEquals("李四", user.get("realName").getAsString());
        assertEquals("11010519491231002X", user.get("idCode").getAsString());
        assertEquals(((TextView) info.findViewById(R.id.tv_sel_address)).getText().toString().split(" ")[0],
                user.get("userProvince").getAsString());
        assertEquals("李四", ConfigDao.getInstance().getRealName());
    }

    /** A wrong code: the server's message shows and no account is made. */
    @Test
    public void wrongCodeShowsServerMessage() {
        // Requests the code through LoginController directly and waits for the backend to record
        // it, so the form below needs no button press.
        LoginController.getInstance().verify("13900000002", LoginController.VerifyType.REGISTER, data -> { });
        waitFor(() -> backend.smsCode("13900000002") != null);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fill(reg, R.id.et_tel, "13900000002");
        // Prefixing x makes the typed code differ from the recorded one.
        fill(reg, R.id.et_verify, "x" + backend.smsCode("13900000002"));
        fill(reg, R.id.et_pwd, "secret2");
        ((CheckBox) reg.findViewById(R.id.cb_agreement)).setChecked(true);
        reg.findViewById(R.id.btn_register).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        assertNull(backend.userByMobile("13900000002"));
    }

    /** A code refused for a number already registered: the message shows and the button is ready again. */
    @Test
    public void refusedCodeRequestFreesTheButton() {
        backend.newUser("13900000003", "secret3", 0);
        RegisterActivity reg = requestCode(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "13900000003");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该手机号码已注册", ShadowToast.getTextOfLatestToast());
        TextView button = reg.findViewById(R.id.get_verify);
        // After a refusal the button must be enabled again and show its original label.
        assertTrue(button.isEnabled());
        assertEquals(reg.getString(R.string.get_verify_code), button.getText().toString());
    }

    /**
     * Types the phone and presses the code button, then returns the same activity so calls can be
     * chained.
     */
    private static RegisterActivity requestCode(RegisterActivity reg, String phone) {
        fill(reg, R.id.et_tel, phone);
        reg.findViewById(R.id.get_verify).performClick();
        return reg;
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
