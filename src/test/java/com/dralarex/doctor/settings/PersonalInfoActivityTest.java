/*
 * Tests completing and editing a user profile. A new account opens PersonalInfoActivity, fills in
 * name, sex, age, ID, address and head photo, and moves on to DiseaseRecordsActivity, which saves
 * and starts MainActivity. The result is then read back from the backend and through
 * HomeController and LoginController. A signed-in user's own profile is edited through
 * CreateOrUpdateFamilyActivoty, and bad input is rejected with toasts. The helpers drive the
 * address picker dialog, the photo popup menu and the activity results for picking and cropping
 * through Robolectric shadows.
 */
package com.dralarex.doctor.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.HomeController;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.AccountEntity;
import com.dralarex.doctor.entity.CommonDiseaseEntity;
import com.dralarex.doctor.entity.SimpleAccountEntity;
import com.dralarex.doctor.ui.activity.CreateOrUpdateFamilyActivoty;
import com.dralarex.doctor.ui.activity.DiseaseRecordsActivity;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.PersonalInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest extends SettingsTestSupport {

    private static final String MOBILE = "13800000002";

    /** A new account logs in with an incomplete profile; the login screen then opens this screen with the phone. */
    private PersonalInfoActivity openForNewAccount() {
        // Creates the account on the backend, and the login that follows finds its profile
        // incomplete.
        backend.newUser(MOBILE, "abc123", 0);
        // A one-element array lets the callback store its result, because a lambda may only
        // capture effectively final locals. The wait then ends once the result is stored.
        Object[] got = new Object[1];
        LoginController.getInstance().login(MOBILE, "abc123", d -> got[0] = d);
        waitFor(() -> got[0] != null);
        // Starts the screen with the phone extra directly, as the login screen would.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
                .putExtra("phone", MOBILE);
        return Robolectric.buildActivity(PersonalInfoActivity.class, start).setup().get();
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picks one row after the other in the province/city/district dialog. */
    private static void pickAddress(PersonalInfoActivity a, String... names) {
        a.findViewById(R.id.rl_sel_address).performClick();
        // The picker is the latest dialog, because the click above opened it.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView rows = picker.findViewById(R.id.list_view);
        for (String name : names) {
            // Each level's rows load only after the previous pick, so the test waits until the
            // named row is present.
            waitFor(() -> rowNamed(rows, name) != null);
            rowNamed(rows, name).performClick();
        }
        // The third pick closes the dialog.
        assertFalse(picker.isShowing());
    }

    private static View rowNamed(ListView rows, String name) {
        // Only the rows currently laid out as children are searched, so the wanted row must be on
        // screen. Returns null when no row matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.tv_address)).getText().toString())) {
                return row.findViewById(R.id.rl_address);
            }
        }
        return null;
    }

    /** The head photo: "from gallery" in the menu, the picked picture, then the crop result. */
    private static void pickPhoto(Activity a) {
        a.findViewById(R.id.iv_head).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog);
        // Item 1 of the popup menu is picked; this requests a picture for a result.
        menu.performItemClick(null, 1, 1);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Answering the pick with a content URI makes the screen request a crop for a result,
        // which the next line fetches.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // A 300x300 solid-colour bitmap returned as the crop's "data" extra becomes the head
        // photo.
        Bitmap head = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        head.eraseColor(0xff3366cc);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", head));
    }

    @Test
    public void profileIsSavedWithPhotoAddressAndListsAndComesBackOnGet() throws Exception {
        PersonalInfoActivity a = openForNewAccount();
        fill(a, R.id.et_name, "李四");
        ((RadioButton) a.findViewById(R.id.sex_lady)).setChecked(true);
        fill(a, R.id.et_age, "35");
        // The certify row must be opened before the ID radio button is checked.
        a.findViewById(R.id.rl_certify).performClick();
        ((RadioButton) a.findViewById(R.id.certify_ID)).setChecked(true);
        // Differs from the number rejected in the last test only in its final character.
        fill(a, R.id.et_certify_no, "110105198906151235");
        pickAddress(a, "广东省", "深圳市", "南山区");
        // The three picked names are shown joined by single spaces.
        assertEquals("广东省 深圳市 南山区", ((TextView) a.findViewById(R.id.tv_sel_address)).getText().toString());
        fill(a, R.id.et_detail_address, "科技园1号");
        pickPhoto(a);

        a.findViewById(R.id.btn_next).performClick();
        // The next screen is started for a result. The test builds DiseaseRecordsActivity from
        // that intent itself.
        IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        DiseaseRecordsActivity records = Robolectric.buildActivity(DiseaseRecordsActivity.class, next.intent).setup().get();
        LinearLayout diseases = records.findViewById(R.id.ll_disease);
        LinearLayout allergens = records.findViewById(R.id.ll_allergic);
        // Both lists load asynchronously; five rows each means they are filled.
        waitFor(() -> diseases.getChildCount() == 5 && allergens.getChildCount() == 5);
        ((CheckBox) diseases.getChildAt(1).findViewById(R.id.check_record)).setChecked(true);
        ((CheckBox) diseases.getChildAt(4).findViewById(R.id.check_record)).setChecked(true);
        ((EditText) diseases.getChildAt(4).findViewById(R.id.et_record)).setText("左臂");
        ((CheckBox) allergens.getChildAt(0).findViewById(R.id.check_record)).setChecked(true);
        // The checked disease rows 1 and 4 and allergen row 0 are expected below as [2,5] and [1],
        // one more than each row index.
        records.findViewById(R.id.btn_submit).performClick();
        // Submitting saves, finishes the records screen and starts MainActivity.
        waitFor(records::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
        // Handing back RESULT_OK for the records screen makes the profile screen finish.
        shadowOf(a).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());

        JsonObject stored = backend.userByMobile(MOBILE);
        assertTrue(stored.get("completeInfo").getAsBoolean());
        // The two stored lists are compared as their JSON text.
        assertEquals("[2,5] [1]", stored.get("commonDiseasesList") + " " + stored.get("allergenList"));
        Object[] got = new Object[2];
        // Reads the profile back through both controllers. Their callbacks fill the two slots, and
        // the wait ends when both are set.
        new HomeController().getUserInfo(stored.get("id").getAsLong(), d -> got[0] = d);
        LoginController.getInstance().getDiseaseList(d -> got[1] = d);
        waitFor(() -> got[0] != null && got[1] != null);
        AccountEntity back = (AccountEntity) got[0];
        // The checked lady button is expected to give sex 2, and the ID choice idType 1.
        assertEquals("李四 sex 2 age 35 id 1 110105198906151235 广东省深圳市南山区科技园1号", back.getRealName() + " sex "
                + back.getUserSex() + " age " + back.getUserAge() + " id " + back.getIdType() + " " + back.getIdCode() + " "
                + back.getUserProvince() + back.getUserCity() + back.getUserDistrict() + back.getUserAddress());
        // Index 4 is the disease row checked with a position typed in.
        CommonDiseaseEntity injury = ((List<CommonDiseaseEntity>) got[1]).get(4);
        assertEquals(1, injury.getIsHad());
        assertEquals("左臂", injury.getPosition());
        // The bytes at the local head file's path, from the userInfo extra, must equal the bytes
        // served at the stored image URL, so the upload kept the photo unchanged.
        String localHead = ((SimpleAccountEntity) next.intent.getSerializableExtra("userInfo")).getUserHead();
        try (InputStream in = new URL(back.getUserImage()).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(localHead).toPath()), in.readAllBytes());
        }
    }

    /** The "me" tab's head opens the family editor on the user himself (type 2, own id); saving goes to customer/edit. */
    private CreateOrUpdateFamilyActivoty openOwnProfile(long id) {
        // type 2 with the user's own id opens the family editor on the user himself.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), CreateOrUpdateFamilyActivoty.class)
                .putExtra("type", 2).putExtra("id", id);
        CreateOrUpdateFamilyActivoty a = Robolectric.buildActivity(CreateOrUpdateFamilyActivoty.class, edit).setup().get();
        // The profile loads asynchronously; a non-empty name means the form is filled.
        waitFor(() -> ((EditText) a.findViewById(R.id.et_name)).getText().length() > 0);
        return a;
    }

    @Test
    public void ownProfileEditUploadsThePhotoWithCustomerEdit() {
        long id = signIn("13800000001", "abc123").getUserId();
        JsonObject u = backend.user(id);
        // Copies these fields onto the stored user so the profile is complete before editing.
        // Gson's lenient parser accepts the unquoted keys and single quotes.
        JsonParser.parseString("{idType:1,idCode:'110105198906151235',userAge:35,userSex:1,userProvince:'北京市',"
                + "userCity:'北京市',userDistrict:'朝阳区',userAddress:'建国路1号'}").getAsJsonObject().entrySet()
                .forEach(e -> u.add(e.getKey(), e.getValue()));
        CreateOrUpdateFamilyActivoty a = openOwnProfile(id);
        assertEquals("张三", ((EditText) a.findViewById(R.id.et_name)).getText().toString());
        fill(a, R.id.et_name, "张小三");
        pickPhoto(a);

        assertEquals("编辑成功", toastAfterClick(a.findViewById(R.id.btn_next)));
        assertTrue(a.isFinishing());
        assertEquals("张小三", u.get("realName").getAsString());
        // After saving, the local config holds the same image URL and name as the backend.
        assertEquals(u.get("userImage").getAsString(), ConfigDao.getInstance().getUserImage());
        assertEquals("张小三", ConfigDao.getInstance().getRealName());
        // Opening the editor again shows the new name as loaded from the backend.
        assertEquals("张小三", ((EditText) openOwnProfile(id).findViewById(R.id.et_name)).getText().toString());
    }

    @Test
    public void emptyNameAndBadIdNumberAreRejectedOnTheScreen() {
        PersonalInfoActivity a = openForNewAccount();
        a.findViewById(R.id.rl_certify).performClick();
        ((RadioButton) a.findViewById(R.id.certify_ID)).setChecked(true);
        // This ID number is expected to fail validation.
        fill(a, R.id.et_certify_no, "110105198906151234");
        // The empty name is reported first, even though the ID number is also bad.
        assertEquals("姓名不能为空", toastAfterClick(a.findViewById(R.id.btn_next)));

        fill(a, R.id.et_name, "李四");
        assertEquals("身份证无效，不是合法的身份证号码", toastAfterClick(a.findViewById(R.id.btn_next)));
        // After both rejections nothing is started, and the backend profile stays incomplete.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertFalse(backend.userByMobile(MOBILE).get("completeInfo").getAsBoolean());
    }
}
