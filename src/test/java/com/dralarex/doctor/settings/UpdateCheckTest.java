/*
 * Exercises the version check in two places: the settings row, and the silent check the main
 * screen runs when it opens. Both read the backend's update record, which each test edits before
 * opening the screen that checks it. offer() runs a trigger and waits for a new dialog that
 * carries the release note. Tests then decline it, download the release with progress, or hit a
 * failing download. A versionCode above the app's own brings up the offer. updateType 2 hides the
 * decline button and makes the dialog not cancelable.
 */
package com.dralarex.doctor.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.dralarex.doctor.ui.activity.MainActivity;
import com.dralarex.doctor.ui.activity.SettingActivity;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends SettingsTestSupport {

    /** The backend's update record (the app's own versionCode is 1). */
    private JsonObject update() {
        // addProperty on this object changes what the backend answers to the next check, so tests
        // edit it before building the checking screen.
        return backend.seed().getAsJsonObject("update");
    }

    /** Runs the check and waits for the dialog with the release note. */
    private Dialog offer(Runnable check) {
        // The dialog shown earlier is kept so the wait can tell a newly shown dialog apart from
        // it. The subtitle test also skips any new dialog that lacks the note's view.
        Dialog before = ShadowDialog.getLatestDialog();
        check.run();
        waitFor(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_title) != null);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(update().get("note").getAsString(),
                ((TextView) d.findViewById(R.id.tv_sub_title)).getText().toString());
        return d;
    }

    @Test
    public void settingsCheckSaysLatestWhenTheServerIsNotNewer() {
        signIn("13800000001", "abc123");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // V1.0 is the app's own version name, shown as soon as the screen opens and before any
        // check runs.
        assertEquals("当前最新版本为V1.0", ((TextView) settings.findViewById(R.id.update)).getText().toString());

        assertEquals("当前已是最新版本", toastAfterClick(settings.findViewById(R.id.ll_check_update)));
    }

    @Test
    public void newerVersionIsDownloadedFromTheServerWithProgress() throws Exception {
        signIn("13800000001", "abc123");
        // Version 2 is one above the app's versionCode 1, so the server's release counts as newer.
        update().addProperty("versionCode", 2);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog offer = offer(settings.findViewById(R.id.ll_check_update)::performClick);
        assertEquals("以后再说", ((TextView) offer.findViewById(R.id.tv_left)).getText().toString());

        offer.findViewById(R.id.btn_right).performClick();
        // The wait ends once settings finishes. The progress dialog, the toast and the install
        // intent are then checked as the download's final state.
        waitFor(settings::isFinishing);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(100, progress.getProgress());
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        Intent install = shadowOf(settings).getNextStartedActivity();
        // The install intent's data path is the downloaded file, and its bytes must equal what the
        // backend serves at the update URL.
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = new URL(update().get("url").getAsString()).openStream()) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        }
    }

    @Test
    public void mainScreenChecksSilentlyAndOffersANewerVersion() {
        signIn("13800000001", "abc123");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The UpdateController log line is the sign that the silent check has run. With
        // versionCode still 1, it must not show the latest-version toast that the settings check
        // shows.
        waitFor(() -> !ShadowLog.getLogsForTag("UpdateController").isEmpty());
        waitFor(() -> true);
        assertFalse(ShadowToast.showedToast("当前已是最新版本"));

        update().addProperty("versionCode", 2);
        // The one-element array lets the lambda passed to offer keep the activity it builds.
        MainActivity[] main = new MainActivity[1];
        Dialog offer = offer(() -> main[0] = Robolectric.buildActivity(MainActivity.class).setup().get());
        // Declining with the left button closes the dialog and leaves the main screen running.
        offer.findViewById(R.id.btn_left).performClick();
        assertFalse(offer.isShowing());
        waitFor(() -> true);
        assertFalse(main[0].isFinishing());
    }

    @Test
    public void forcedUpdateCannotBePutOffAndReportsAFailedDownload() {
        signIn("13800000001", "abc123");
        // Version 3 with updateType 2 is a forced update. The URL names a file the backend does
        // not serve, so the download fails.
        update().addProperty("versionCode", 3);
        update().addProperty("updateType", 2);
        update().addProperty("url", backend.baseUrl() + "/files/seed/missing.apk");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Dialog offer = offer(settings.findViewById(R.id.ll_check_update)::performClick);
        assertEquals(View.GONE, offer.findViewById(R.id.btn_left).getVisibility());
        assertFalse(shadowOf(offer).isCancelable());

        // The toast count is read before the click, so the wait below ends only on a toast raised
        // after it.
        int shown = ShadowToast.shownToastCount();
        offer.findViewById(R.id.btn_right).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // A failed download shows an error toast, keeps settings open and starts no install
        // intent.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载异常: "));
        assertFalse(settings.isFinishing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
