/*
 * Drives the settings screen under Robolectric against the inherited backend. Each test signs in,
 * opens SettingActivity, taps a row and follows the intent that row actually started to reach the
 * next screen. The tests cover the cache size label before and after clearing, logout from the
 * About screen back to login, the agreement page served by the backend, and a password change that
 * is accepted or refused. openSettings, follow and passwordScreen build every screen fresh from
 * the real intents, so each step also checks where the previous screen sent the user.
 */
package com.dralarex.doctor.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.ui.activity.AboutActivity;
import com.dralarex.doctor.ui.activity.AgreementActivity;
import com.dralarex.doctor.ui.activity.LoginActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.dralarex.doctor.ui.activity.UpdatePassWordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends SettingsTestSupport {

    /**
     * The same number is used to sign in and typed into the password form, so the backend record
     * that userByMobile finds is the signed-in user's record.
     */
    private static final String MOBILE = "13800000001";

    private SettingActivity openSettings() {
        // setup() runs create, start and resume, so the layout is inflated and values set in those
        // callbacks, such as the cache size label, are on screen when it returns.
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Follows the screen the activity started last. */
    private static <T extends android.app.Activity> T follow(android.app.Activity from, Class<T> cls) {
        // getNextStartedActivity takes the recorded intent off the activity's queue, so a later
        // call returns the next started intent, or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // Building from the captured intent hands its extras to the new screen, just as a real
        // start would.
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private UpdatePassWordActivity passwordScreen(String old, String pwd) {
        SettingActivity settings = openSettings();
        // The password screen is reached through the settings row rather than built directly, so
        // the row's target is checked too.
        settings.findViewById(R.id.layout_updatepassword).performClick();
        UpdatePassWordActivity p = follow(settings, UpdatePassWordActivity.class);
        ((EditText) p.findViewById(R.id.et_tell)).setText(MOBILE);
        ((EditText) p.findViewById(R.id.et_old)).setText(old);
        ((EditText) p.findViewById(R.id.et_new)).setText(pwd);
        // The form is filled but not submitted; callers click btn_save through toastAfterClick so
        // they can read the resulting toast.
        return p;
    }

    @Test
    public void clearCacheShowsTheSizeBeforeAndAfter() throws Exception {
        signIn(MOBILE, "abc123");
        // A first SettingActivity is opened only to reach the app's cache directory; the second
        // one is opened after the file is written, so its size label includes that file.
        File cached = new File(openSettings().getCacheDir(), "picture.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // This writes 2 * 1024 * 1024 = 2097152 zero bytes, and the pattern below accepts
            // anything from 2.00MB to 2.09MB.
            out.write(new byte[2 * 1024 * 1024]);
        }
        SettingActivity settings = openSettings();
        TextView size = settings.findViewById(R.id.cache);
        assertTrue(size.getText().toString(), size.getText().toString().matches("2\\.0\\dMB"));

        // One click must show the toast, reset the label to 0K and delete the file written above.
        assertEquals("缓存已清除", toastAfterClick(settings.findViewById(R.id.clear_cache)));
        assertEquals("0K", size.getText().toString());
        assertFalse(cached.exists());
    }

    @Test
    public void logoutFromAboutReturnsToLoginWithTheStoredUserCleared() {
        signIn(MOBILE, "abc123");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.layout_about).performClick();
        AboutActivity about = follow(settings, AboutActivity.class);

        about.findViewById(R.id.btn_logout).performClick();
        // The logout confirmation is the newest dialog; its subtitle is checked before the right
        // button confirms it.
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出登录吗？", ((TextView) confirm.findViewById(R.id.tv_sub_title)).getText().toString());
        confirm.findViewById(R.id.btn_right).performClick();

        // After logout the stored user id is back to 0 and the real name is empty.
        assertEquals(0, ConfigDao.getInstance().getUserId());
        assertTrue(TextUtils.isEmpty(ConfigDao.getInstance().getRealName()));
        // About starts MainActivity, which finishes at once and then starts LoginActivity with the
        // "logout" action.
        MainActivity main = follow(about, MainActivity.class);
        assertTrue(main.isFinishing());
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("logout", login.getAction());
    }

    @Test
    public void agreementShowsTheServersPage() throws Exception {
        signIn(MOBILE, "abc123");
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.layout_service).performClick();
        AgreementActivity agreement = follow(settings, AgreementActivity.class);

        ViewGroup wrap = agreement.findViewById(R.id.ll_help_web_warp);
        // The WebView is taken as the wrapper's last child; getLastLoadedUrl only records the URL
        // given to it, so the page is fetched separately below.
        String url = shadowOf((WebView) wrap.getChildAt(wrap.getChildCount() - 1)).getLastLoadedUrl();
        assertEquals(backend.baseUrl() + "/api/wap/user.jsp", url);
        // The URL is opened directly against the backend to confirm that the page it serves
        // contains the user-service agreement title.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户服务协议"));
        }
    }

    @Test
    public void changePasswordSavesTheNewOneOnTheServer() {
        signIn(MOBILE, "abc123");
        UpdatePassWordActivity p = passwordScreen("abc123", "xyz789");

        // On success the screen finishes and the backend's stored password becomes the new one.
        assertEquals("密码修改成功", toastAfterClick(p.findViewById(R.id.btn_save)));
        assertTrue(p.isFinishing());
        assertEquals("xyz789", backend.userByMobile(MOBILE).get("userPwd").getAsString());
    }

    @Test
    public void passwordMistakesAreRefusedOnTheScreenOrByTheServer() {
        signIn(MOBILE, "abc123");
        // One form is resubmitted three times, and each attempt fails one rule in turn. First the
        // old password is empty. Next the new password "xyz" has 3 characters, outside the 6 to 10
        // range. Last, the old password is wrong, which only the server can detect.
        UpdatePassWordActivity p = passwordScreen("", "xyz789");
        assertEquals("请填写旧密码！", toastAfterClick(p.findViewById(R.id.btn_save)));

        ((EditText) p.findViewById(R.id.et_old)).setText("abc123");
        ((EditText) p.findViewById(R.id.et_new)).setText("xyz");
        assertEquals("请输入6-10位的新密码！", toastAfterClick(p.findViewById(R.id.btn_save)));

        ((EditText) p.findViewById(R.id.et_old)).setText("wrong1");
        ((EditText) p.findViewById(R.id.et_new)).setText("xyz789");
        assertEquals("原密码错误", toastAfterClick(p.findViewById(R.id.btn_save)));
        // After the server refuses the change, the screen stays open and the stored password is
        // still the original.
        assertFalse(p.isFinishing());
        assertEquals("abc123", backend.userByMobile(MOBILE).get("userPwd").getAsString());
    }
}
