package com.dralarex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user would: the backend stand-in, then the manifest's launcher activity (or
 * the one named by -Dactivity=SimpleName) under Robolectric, following the screens it opens. Prints
 * the visible view tree and writes target/screen.png (<build.dir>/screen.png with -Dbuild.dir).
 * mvn -B -ntp test -Dtest=Launch [-Dactivity=LoginActivity]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch extends AppTestSupport {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("activity", "LauncherActivity");
        // -Dactivity takes a simple name in the ui.activity package.
        Class<?> cls = Class.forName("com.dralarex.doctor.ui.activity." + name);
        Activity activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
        // follow the screens the start opens, as the system would
        Intent next;
        // Each call takes one intent off the queue. The loop ends when the newest screen started
        // nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
        Activity shown = activity;
        // Drain the looper, give background threads half a second, then drain again so their
        // results are delivered and drawn.
        waitFor(() -> true);
        Thread.sleep(500);
        waitFor(() -> true);
        View root = shown.getWindow().getDecorView();
        System.out.println("Screen: " + shown.getClass().getSimpleName());
        print(root, "");
        // createBitmap rejects a zero width or height, so the size is at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // the build directory (target, or the one of -Dbuild.dir): <build dir>/test-classes/com/dralarex/doctor/Launch.class
        File png = new File(Launch.class.getResource("Launch.class").toURI());
        // Five parents up: doctor, dralarex, com, test-classes, then the build directory. Moving
        // this class to another package changes the count.
        for (int i = 0; i < 5; i++) {
            png = png.getParentFile();
        }
        png = new File(png, "screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + png);
    }

    private static void print(View v, String indent) {
        // Views that are not visible are left out, along with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // getResourceEntryName throws for ids that are not resources, so only app-package ids (top
        // byte 0x7f) get a name.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f
                ? v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + id + " [" + v.getLeft() + ","
                + v.getTop() + "," + v.getRight() + "," + v.getBottom() + "]" + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
