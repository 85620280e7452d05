package com.dralarex.doctor.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.VideoController;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.util.FileUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Shared steps of the video tests: a signed-in master account with a quota, the video tab and its rows. */
abstract class VideoTestBase extends AppTestSupport {

    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    static final long DAY = 86400000L;

    long uid;
    ActivityController<MainActivity> mainCtl;

    void signInWithQuota(int videoCount) {
        uid = signIn("13900000016", "video16").getUserId();
        backend.user(uid).addProperty("videoCount", videoCount);
    }

    /** Books through the app's VideoController (as the booking screen does) and returns the server's row. */
    JsonObject book(long patientId, String text, List<String> images, List<String> voices) {
        // An array holder lets the lambda store the reply.
        Object[] got = new Object[1];
        // Department 1, start two days out and end two days after that, which keeps clear of the
        // same-day rule.
        long start = System.currentTimeMillis() + 2 * DAY;
        VideoController.getInstance().insertVideoAppoint(1, start, start + 2 * DAY, patientId, text, images, voices,
                data -> got[0] = data);
        waitFor(() -> got[0] != null);
        List<JsonObject> rows = backend.table("videoOrders");
        // The order just booked is the table's last row.
        return rows.get(rows.size() - 1);
    }

    JsonObject book(String text) {
        return book(uid, text, new ArrayList<String>(), new ArrayList<String>());
    }

    /** The main screen switched to the video tab, once the list shows the given number of rows. */
    MainActivity openVideoTab(int rows) {
        // Each call builds a fresh MainActivity, and mainBack drives this controller.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = mainCtl.get();
        a.findViewById(R.id.tabtwobg).performClick();
        // Also wait for the empty view to match, so a zero-row tab has finished loading rather
        // than not yet started.
        waitFor(() -> a.findViewById(R.id.video_list) != null && rowCount(a) == rows
                && a.findViewById(R.id.ll_empty).getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE));
        return a;
    }

    /** Back on the main screen from another one: the tab reloads its list. */
    void mainBack() {
        // A full pause-to-resume cycle, so the reload on coming back runs.
        mainCtl.pause().stop().restart().start().resume();
    }

    static int rowCount(Activity a) {
        ListView lv = a.findViewById(R.id.video_list);
        // XListView's header and footer count as adapter items, so subtract them.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The laid-out view of list row i (0 = the newest order). */
    static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.video_list);
        // Children exist only for laid-out rows; the list is never scrolled here, so child i +
        // headers is row i.
        waitFor(() -> lv.getChildCount() > i + lv.getHeaderViewsCount());
        return lv.getChildAt(i + lv.getHeaderViewsCount());
    }

    /** Picks a day in the date dialog that the clicked view opened. */
    static void pickDate(View opener, Calendar day) {
        opener.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Only year, month and day are used; the time of day from inDays is dropped.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Run whatever the date listener posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Calendar inDays(int days) {
        // Keeps the current time of day and shifts only the date, across month ends too.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Presses the sure button of the app's two-button dialog that is showing. */
    static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_right).performClick();
    }

    /**
     * Holds the hold-to-talk button for the given seconds. Robolectric's MediaRecorder writes nothing, so the clip the
     * screen keeps is filled with AMR frames of seconds + 4.5 s (the app takes 4.5 s off on booking).
     */
    static File record(Activity a, int seconds) throws IOException {
        View button = a.findViewById(R.id.ll_tv_record);
        // Robolectric reports activity windows as not shown, so the countdown Chronometer would never tick
        a.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        List<File> before = Arrays.asList(voiceFiles());
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // For 3 s this idles 2500 ms, which covers ticks at 0, 1000 and 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L - 500));   // the first tick comes at once
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // The file that is new in the voice folder is the kept clip; it gets overwritten with real
        // frames.
        for (File f : voiceFiles()) {
            if (!before.contains(f)) {
                return amr(f, seconds * 1000 + 4500);
            }
        }
        throw new AssertionError("no clip kept");
    }

    private static File[] voiceFiles() {
        File[] files = FileUtil.getVoiceFilePath().listFiles();
        // listFiles returns null when the folder does not exist.
        return files == null ? new File[0] : files;
    }

    /** An AMR-NB file of the given length (12.2 kbit/s frames of 20 ms). */
    static File amr(File f, int ms) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A header line, then 20 ms frames: 7500 ms gives 375 frames of 32 bytes, and any
            // remainder under 20 ms is dropped.
            out.write("#!AMR\n".getBytes("ISO-8859-1"));
            for (int i = 0; i < ms / 20; i++) {
                // One frame header byte followed by 31 zero bytes.
                out.write(0x3c);
                out.write(new byte[31]);
            }
        }
        return f;
    }

    /** Photo from the camera: the upload popup's first entry, then the camera's picture comes back. */
    static void takePhoto(Activity a) throws IOException {
        a.findViewById(R.id.ll_tv_upload).performClick();
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_dialog);
        // The first menu entry is the camera.
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        // No camera runs, so write the picture at the EXTRA_OUTPUT path before delivering
        // RESULT_OK.
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** A small JPEG picture file. */
    static File jpeg(File f) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }
}
