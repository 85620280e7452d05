/*
 * Checks loading a profile photo by URL as a sub-account opens his own profile. The first open
 * fetches the photo from the backend, shows it and writes it to a file cache; a second open must
 * show the very same bitmap without starting a load. With no photo set, or a URL the server has no
 * file for, the default head stays. Each test waits for a queued load, runs it with runAll(), and
 * then checks the view.
 */
package com.dralarex.doctor.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.ui.activity.MyFamilyActivity;
import com.dralarex.doctor.ui.activity.SeeFamilyActivoty;
import com.dralarex.doctor.util.FileUtil;
import com.dralarex.doctor.util.StringUtils;
import com.google.gson.JsonObject;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Photos loaded by URL through AsyncImageLoaderImpl, as a family member sees his own profile:
 * MyFamilyActivity (sub-account: only himself) → SeeFamilyActivoty → customer/get → the photo.
 * The loader's AsyncTasks run on a paused executor, so a test sees whether a load was started.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest extends AppTestSupport {

    /**
     * Queued loads stay here until runAll(), so a test can see whether a load was started at all.
     */
    private final PausedExecutorService loads = new PausedExecutorService();
    private JsonObject member;

    @Before
    public void signInAsFamilyMember() {
        // Set before any screen is built, so every AsyncTask lands on the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        JsonObject master = backend.newUser("13900000001", "pwd", 0);
        // His parent id is the master's, which makes him a sub-account that sees only himself in
        // the family list.
        member = backend.newUser("13900000002", "pwd", master.get("id").getAsLong());
        // userImage is left unset here; each test sets its own.
        member.addProperty("completeInfo", true);
        member.addProperty("realName", "李四");
        Object[] got = new Object[1];
        LoginController.getInstance().login("13900000002", "pwd", data -> got[0] = data);
        // The login answers through a callback, so the wait ends once the result has been stored.
        waitFor(() -> got[0] != null);
    }

    @Test
    public void photoIsFetchedShownAndCachedAndTheSecondOpenTakesItFromTheCache() {
        String url = backend.baseUrl() + "/files/seed/member7.png";
        member.addProperty("userImage", url);

        ImageView head = openOwnProfile();
        // The photo load is queued but does not run until runAll().
        waitFor(loads::hasQueuedTasks);
        loads.runAll();
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        // 240×160 are the dimensions of the seeded file, so the bitmap shown is the fetched image.
        assertEquals(240, shown.getWidth());
        assertEquals(160, shown.getHeight());
        // The cache file is named by the MD5 of the URL plus .png, inside FileUtil's directory.
        assertTrue(new File(FileUtil.getFileDir() + StringUtils.getMD5Str(url) + ".png").exists());

        ImageView again = openOwnProfile();
        waitFor(() -> again.getDrawable() instanceof BitmapDrawable);
        // The very same Bitmap instance and no queued task show that the second open was served
        // from memory.
        assertSame(shown, ((BitmapDrawable) again.getDrawable()).getBitmap());
        assertFalse(loads.hasQueuedTasks());
    }

    @Test
    public void missingPhotoLeavesThePlaceholder() {
        // no photo: no load at all
        ImageView head = openOwnProfile();
        // Without userImage, no load is queued and the view shows zone_head_default.
        waitFor(() -> head.getDrawable() != null
                && shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.zone_head_default);
        assertFalse(loads.hasQueuedTasks());

        // a URL the server has no file for: loaded, failed, nothing kept, tried again next time
        String url = backend.baseUrl() + "/files/seed/gone.jpg";
        member.addProperty("userImage", url);
        ImageView broken = openOwnProfile();
        waitFor(loads::hasQueuedTasks);
        loads.runAll();
        // Idling the main looper delivers the failed load's result before the drawable is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.zone_head_default, shadowOf(broken.getDrawable()).getCreatedFromResId());
        assertFalse(new File(FileUtil.getFileDir() + StringUtils.getMD5Str(url) + ".png").exists());
        openOwnProfile();
        // Since nothing was cached, opening again queues a fresh load.
        waitFor(loads::hasQueuedTasks);
    }

    /** Taps his own row in "my family" and opens the profile screen it starts. */
    private ImageView openOwnProfile() {
        MyFamilyActivity family = Robolectric.buildActivity(MyFamilyActivity.class).setup().get();
        ListView list = family.findViewById(R.id.my_family_list);
        // The family list fills from the server, so the wait covers that before the tap.
        waitFor(() -> list.getChildCount() > 0);
        // A sub-account's list holds only himself, at row 0.
        list.getChildAt(0).performClick();
        Intent see = shadowOf(family).getNextStartedActivity();
        return Robolectric.buildActivity(SeeFamilyActivoty.class, see).setup().get().findViewById(R.id.iv_head);
    }
}
