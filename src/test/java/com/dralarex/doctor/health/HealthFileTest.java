/*
 * Drives the health-record screens end to end against the backend inherited from HealthTestBase.
 * One test adds a record with a camera photo and reopens it in the image pager. Another attaches a
 * file picked in the in-app browser, checks that an empty name is refused, then filters the list
 * by type. A third ticks diseases and allergens and checks what the server stored. Each test signs
 * in, then moves screen to screen with next() or open(), so the order of taps matters; the two
 * private helpers work the add screen's type dialog and its source popup.
 */
package com.dralarex.doctor.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.DiseaseRecordsActivity;
import com.dralarex.doctor.ui.activity.FileListActivity1;
import com.dralarex.doctor.ui.activity.MyHealthFileActivity;
import com.dralarex.doctor.ui.activity.MyHealthyHostoryActivity;
import com.dralarex.doctor.ui.activity.UpdateRecordActivity;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 我的健康档案: records by type, a record added with a photo or a document, the disease and allergy history. */
@RunWith(RobolectricTestRunner.class)
public class HealthFileTest extends HealthTestBase {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the start's mode: the photo is decoded for real
    public void addsRecordWithPhotoAndViewsIt() throws Exception {
        UserInfoEntity me = signIn("13800000001", "123456");
        ActivityController<MyHealthFileActivity> files = Robolectric.buildActivity(MyHealthFileActivity.class).setup();
        ListView list = files.get().findViewById(R.id.file_list);

        // The add button on the list screen leads to the add screen, UpdateRecordActivity.
        files.get().findViewById(R.id.btn_sub).performClick();
        UpdateRecordActivity add = next(files.get(), UpdateRecordActivity.class);
        ((EditText) add.findViewById(R.id.et_file_name)).setText("血常规");
        // Row 1 of the add screen's picker is the type the backend later stores as typeName 检查报告.
        chooseType(add, 1);
        // 上传 → 拍照: the camera writes the photo where it was told
        add.findViewById(R.id.submit).performClick();
        // Row 0 of the source popup is 拍照, so the add screen asks for a camera result.
        menu(0);
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        // The camera intent names its output file; the test writes a 40×30 PNG there itself, so a
        // real image waits at that path when the result comes back.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK comes back with no data intent, as from a camera told where to write; the
        // photo exists only at the output path.
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // With a photo attached the button reads 提交, and the next click saves instead of opening
        // the source menu again.
        assertEquals("提交", text(add, R.id.submit));
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);

        // The table was empty before, so entry 0 is the record just saved.
        JsonObject saved = backend.table("healthRecords").get(0);
        assertEquals(me.getUserId(), saved.get("customerId").getAsLong());
        assertEquals("检查报告", saved.get("typeName").getAsString());
        assertEquals(2, saved.get("documentType").getAsInt());
        // The stored content is the URL of the reduced image, marked by _small; the pager below
        // must get the same URL without that mark.
        assertTrue(saved.get("content").getAsString().contains("_small"));

        // The list screen was built before the record existed, so a pause and resume is needed to
        // make it fetch again.
        files.pause().resume();
        // A count of 3 is the one record plus an extra top and bottom row, which is why record
        // rows start at position 1.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("血常规", row(list, 1, R.id.tv_record_name));
        assertEquals("图片", row(list, 1, R.id.tv_record_file));
        tapRow(list, 1);
        UpdateRecordActivity view = next(files.get(), UpdateRecordActivity.class);
        // A record opened from the list is shown read-only, with the submit button gone.
        assertEquals(View.GONE, view.findViewById(R.id.submit).getVisibility());
        view.findViewById(R.id.iv_image_file).performClick();
        ImagePagerActivity pager = next(view, ImagePagerActivity.class);
        // A single stored photo gives the indicator 1/1.
        assertEquals("1/1", text(pager, R.id.tv_image_indicator));
        assertEquals(saved.get("content").getAsString().replace("_small", ""),
                pager.getIntent().getStringArrayExtra("image_urls")[0]);
    }

    @Test
    public void addsDocumentFromFilesRefusingNoNameAndFiltersByType() throws Exception {
        UserInfoEntity me = signIn("13800000001", "123456");
        // A seeded record of another type, owned by this user, gives the type filter below
        // something to drop.
        backend.table("healthRecords").add(json("{id:1,type:2,customerId:" + me.getUserId() + "}"));
        File doc = new File(Environment.getExternalStorageDirectory(), "report.doc");
        // 2048 zero bytes show up below as 2.00KB, 2048 / 1024 with two decimals.
        Files.write(doc.toPath(), new byte[2048]);

        UpdateRecordActivity add = open(UpdateRecordActivity.class, new Intent().putExtra("type", 1));
        chooseType(add, 0);
        add.findViewById(R.id.submit).performClick();
        // Row 2 of the source popup is 文件, which asks for a result from the file browser.
        menu(2);
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The browser is built from the very intent the add screen started, and its adapter holds
        // plain file names.
        FileListActivity1 browser = open(FileListActivity1.class, pick.intent);
        ListView names = browser.findViewById(R.id.lv_file);
        int at = ((ArrayAdapter<String>) names.getAdapter()).getPosition("report.doc");
        names.performItemClick(null, at, at);
        // Picking a file finishes the browser; its result code and intent are then handed back to
        // the add screen by hand.
        assertTrue(browser.isFinishing());
        shadowOf(add).receiveResult(pick.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        assertEquals("report.doc", text(add, R.id.tv_doc_name));
        assertEquals("2.00KB", text(add, R.id.tv_doc_size));
        // Submitting with a file attached but no name must raise the toast and save nothing.
        add.findViewById(R.id.submit).performClick();
        // A wait on a condition that is already true only gives queued work a turn before the
        // toast is read.
        waitFor(() -> true);
        assertEquals("文件名不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.table("healthRecords").size() == 1 && !add.isFinishing());
        ((EditText) add.findViewById(R.id.et_file_name)).setText("出院小结");
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);

        ActivityController<MyHealthFileActivity> shown = Robolectric.buildActivity(MyHealthFileActivity.class).setup();
        MyHealthFileActivity files = shown.get();
        ListView list = files.findViewById(R.id.file_list);
        // Four rows: the seeded record, the new one, and the two extra rows.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // A file record shows its name and its size separated by two spaces.
        assertEquals("report.doc  2.00KB", row(list, 1, R.id.tv_record_file));
        files.findViewById(R.id.rl_file).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Row 1 of the filter dialog is the same type as row 0 of the add screen's picker, since
        // that picker leaves out the "all" entry.
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), 1);
        // Three rows means only the new record of that type is left.
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("病历", text(files, R.id.tv_file));
        assertEquals("出院小结", row(list, 1, R.id.tv_record_name));

        // back on the list, it still holds only the chosen type
        shown.pause().resume();
        // After a pause, a resume and all requests answered, the list must still hold only the
        // filtered type.
        waitForRequests();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void marksOwnDiseasesAndAllergies() {
        UserInfoEntity me = signIn("13800000001", "123456");
        MyHealthyHostoryActivity history = open(MyHealthyHostoryActivity.class, new Intent());
        // This entry on the history screen opens the disease and allergy form.
        history.findViewById(R.id.layout_wdcjbhgms).performClick();
        DiseaseRecordsActivity records = next(history, DiseaseRecordsActivity.class);
        LinearLayout diseases = records.findViewById(R.id.ll_disease);
        LinearLayout allergens = records.findViewById(R.id.ll_allergic);
        // The form is ready once the allergen list has all five rows.
        waitFor(() -> allergens.getChildCount() == 5);

        ((CheckBox) diseases.getChildAt(0).findViewById(R.id.check_record)).setChecked(true);
        // The fifth disease row has a text field that shows only while its box is ticked.
        View injury = diseases.getChildAt(4);
        ((CheckBox) injury.findViewById(R.id.check_record)).setChecked(true);
        assertEquals(View.VISIBLE, injury.findViewById(R.id.et_record).getVisibility());
        ((EditText) injury.findViewById(R.id.et_record)).setText("左腿");
        ((CheckBox) allergens.getChildAt(0).findViewById(R.id.check_record)).setChecked(true);
        records.findViewById(R.id.btn_submit).performClick();
        waitFor(records::isFinishing);

        JsonObject u = backend.user(me.getUserId());
        // Ticking disease rows 0 and 4 stores ids 1 and 5, each row's position plus one; allergen
        // row 0 stores [1].
        assertEquals("[1,5]", u.get("commonDiseasesList").toString());
        assertEquals("[1]", u.get("allergenList").toString());
        // The text typed under the fifth disease is stored as position.
        assertEquals("左腿", u.get("position").getAsString());
    }

    /** Opens the record-type picker of the add screen and taps a type (the "all" entry is left out). */
    private static void chooseType(UpdateRecordActivity add, int row) {
        add.findViewById(R.id.rl_file_type).performClick();
        // The dialog has to be showing before its list can be found and tapped.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tapRow(ShadowDialog.getLatestDialog().findViewById(R.id.list_view), row);
    }

    /** Taps an entry of the source menu (拍照, 相册, 文件) that the add screen pops up. */
    private static void menu(int row) {
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog)).performItemClick(null, row, row);
    }
}
