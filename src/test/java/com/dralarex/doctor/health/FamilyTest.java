/*
 * Tests 我的家人 (my family), the screen where a master account adds and edits family members while a
 * sub-account can only see its own details. Each test signs in through helpers of HealthTestBase
 * and opens MyFamilyActivity. It then follows the list, or the title bar's add button, into the
 * create, edit or view screen. The list holds the signed-in master first, followed by its members.
 * Results are read both from the screens and from the backend's user rows. fill supplies every
 * form field that a test does not vary.
 */
package com.dralarex.doctor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.CreateOrUpdateFamilyActivoty;
import com.dralarex.doctor.ui.activity.MyFamilyActivity;
import com.dralarex.doctor.ui.activity.SeeFamilyActivoty;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的家人: a master adds and edits family members, a sub-account only views itself. */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest extends HealthTestBase {

    @Test
    public void masterAddsMemberWithPhotoAndSeesItListed() {
        // A VIP master is needed, because without VIP the add button shows an offer dialog instead
        // of the create screen.
        UserInfoEntity master = vipMaster("13800000001");
        ActivityController<MyFamilyActivity> family = Robolectric.buildActivity(MyFamilyActivity.class).setup();
        ListView list = family.get().findViewById(R.id.my_family_list);
        // The list loads in the background. Its first and only row is the master itself.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        family.get().findViewById(R.id.rl_title_bar_right).performClick();
        CreateOrUpdateFamilyActivoty create = next(family.get(), CreateOrUpdateFamilyActivoty.class);
        // Besides filling the form, sex is set to lady, which is stored as userSex 2 below.
        fill(create, "李四", "13900000002");
        ((RadioGroup) create.findViewById(R.id.sex_group)).check(R.id.sex_lady);
        // 头像 → 从相册 → the gallery's pick → the system crop
        create.findViewById(R.id.iv_head).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog)).performItemClick(null, 1, 1);
        // The first screen started for a result is the gallery pick. Answering it with a content
        // uri makes the screen start the system crop.
        ShadowActivity screen = shadowOf(create);
        screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's answer carries a 30 by 30 bitmap in its data extra, and that bitmap becomes
        // the member's photo.
        screen.receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        create.findViewById(R.id.btn_next).performClick();
        waitFor(create::isFinishing);
        // Result code 30 is the code AdditionRulesTest feeds back to the booking screen after
        // creating a member.
        assertEquals(30, screen.getResultCode());

        JsonObject sub = backend.userByMobile("13900000002");
        assertEquals(master.getUserId(), sub.get("masterId").getAsLong());
        assertEquals("李四", sub.get("realName").getAsString());
        assertEquals(2, sub.get("userSex").getAsInt());
        // The password typed in fill is stored as entered.
        assertEquals("abcdef", sub.get("userPwd").getAsString());
        // The photo was uploaded, so userImage is a URL under the backend's base.
        assertTrue(sub.get("userImage").getAsString().startsWith(backend.baseUrl()));
        // Reloading the list puts the new member in row 1, after the master.
        family.pause().resume();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("李四", row(list, 1, R.id.tv_family_name));
    }

    @Test
    public void masterEditsMemberFromTheList() {
        // Plain signIn without VIP is enough to edit an existing member.
        UserInfoEntity master = signIn("13800000001", "123456");
        JsonObject sub = member(master.getUserId(), "13900000002", "王五");
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        ListView list = family.findViewById(R.id.my_family_list);
        // Two rows: the master, then the member 王五.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        tapRow(list, 1);
        CreateOrUpdateFamilyActivoty edit = next(family, CreateOrUpdateFamilyActivoty.class);
        // Waits for the edit form to load the member's current name before changing it.
        waitFor(() -> "王五".equals(text(edit, R.id.et_name)));
        ((EditText) edit.findViewById(R.id.et_name)).setText("王小五");
        ((EditText) edit.findViewById(R.id.et_age)).setText("9");
        edit.findViewById(R.id.btn_next).performClick();
        waitFor(edit::isFinishing);

        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        assertEquals("王小五", sub.get("realName").getAsString());
        assertEquals(9, sub.get("userAge").getAsInt());
        // The edit leaves the member's password as it was, which is the 654321 the sub-account
        // logs in with in the next test.
        assertEquals("654321", sub.get("userPwd").getAsString());
    }

    @Test
    public void subAccountOnlyViewsItself() {
        // The master row has 0 as its master id.
        JsonObject master = backend.newUser("13800000001", "123456", 0);
        master.addProperty("vip", true);
        member(master.get("id").getAsLong(), "13900000002", "王五");
        // Signs in as the sub-account rather than the master.
        login("13900000002", "654321");
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        ListView list = family.findViewById(R.id.my_family_list);

        // The list holds only the sub-account itself, and the add button is invisible to it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.INVISIBLE, family.findViewById(R.id.rl_title_bar_right).getVisibility());
        tapRow(list, 0);
        SeeFamilyActivoty see = next(family, SeeFamilyActivoty.class);
        waitFor(() -> "王五".equals(text(see, R.id.et_name)));
        // The view screen shows the member's ID number and 男 (male) as its sex.
        assertEquals(ID_CARD, text(see, R.id.et_certify_no));
        assertEquals("男", text(see, R.id.tv_sex1));
    }

    @Test
    public void wrongEntriesAreRefused() {
        UserInfoEntity master = signIn("13800000001", "123456");
        // a master without VIP gets the VIP offer instead of the create screen
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        waitFor(() -> ((ListView) family.findViewById(R.id.my_family_list)).getAdapter() != null);
        family.findViewById(R.id.rl_title_bar_right).performClick();
        assertNull(shadowOf(family).getNextStartedActivity());
        // Without VIP, the add button shows a dialog and starts no screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Opens the create screen directly in mode 1, as the booking screen does.
        CreateOrUpdateFamilyActivoty create = open(CreateOrUpdateFamilyActivoty.class, new Intent().putExtra("type", 1));
        fill(create, "", "13900000002");
        create.findViewById(R.id.btn_next).performClick();
        waitFor(() -> true);
        // An empty name is refused on the device with 姓名不能为空 (name must not be empty).
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // the server refuses a phone number already in use
        allowToast();
        ((EditText) create.findViewById(R.id.et_name)).setText("李四");
        ((EditText) create.findViewById(R.id.et_tel)).setText("13800000001");
        // The master's own mobile is already in use, so the server refuses it. The test waits
        // because the refusal arrives after a request.
        create.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "该手机号码已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        // Neither attempt created a user under this master.
        assertEquals(0, backend.table("users").stream()
                .filter(u -> u.get("masterId").getAsLong() == master.getUserId()).count());
    }

    /** Fills the member form: name, age, phone, ID card, the address picked in its dialog, password. */
    private static void fill(CreateOrUpdateFamilyActivoty a, String name, String mobile) {
        ((EditText) a.findViewById(R.id.et_name)).setText(name);
        ((EditText) a.findViewById(R.id.et_age)).setText("30");
        ((EditText) a.findViewById(R.id.et_tel)).setText(mobile);
        ((EditText) a.findViewById(R.id.et_user_tel)).setText("13900000003");
        // Opens the certificate choice, then checks the ID-card type.
        a.findViewById(R.id.rl_certify).performClick();
        ((RadioGroup) a.findViewById(R.id.certify_group)).check(R.id.certify_ID);
        ((EditText) a.findViewById(R.id.et_certify_no)).setText(ID_CARD);
        // The address dialog's list is tapped at its first row three times, picking the first
        // entry at each of three steps.
        a.findViewById(R.id.rl_sel_address).performClick();
        ListView places = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        for (int step = 0; step < 3; step++) {
            tapRow(places, 0);
        }
        ((EditText) a.findViewById(R.id.et_address)).setText("幸福路1号");
        ((EditText) a.findViewById(R.id.et_pwd)).setText("abcdef");
    }
}
