package com.dralarex.doctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.common.DoctorRequestQueue;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.util.ToastUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/**
 * Base of the app's Robolectric tests: a fresh backend stand-in on the address of the app's setting
 * for every test, and a bounded wait that runs the main looper while Volley and the upload threads
 * answer.
 */
public abstract class AppTestSupport {

    protected BackendServer backend;

    @Before
    public void startBackend() {
        Uri url = Uri.parse(AppAssembly.getTestUrl());
        // the port is the app's setting: wait a little for it if another test run still holds it
        long end = System.currentTimeMillis() + 10000;
        while (backend == null) {
            try {
                backend = BackendServer.start(url.getPort(), AppAssembly.getApiKey());
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    // Retries every 200 ms, about 50 tries within the 10 s.
                    Thread.sleep(200);
                } catch (InterruptedException ie) {
                    throw new AssertionError(ie);
                }
            }
        }
    }

    /**
     * Each test is a fresh install (Robolectric keeps static fields from test to test): the app's
     * settings (ConfigDao would keep the first test's preferences), ToastUtil's 3 s toast throttle and
     * the Volley queue (a request whose answer a finished test never took stays "in flight" there, and
     * Volley holds every later request to the same URL behind it).
     */
    @Before
    public void freshAppState() throws Exception {
        Field dao = ConfigDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        allowToast();
        Field queue = DoctorRequestQueue.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        ((RequestQueue) queue.get(DoctorRequestQueue.getInstance())).stop();
        queue.set(DoctorRequestQueue.getInstance(), Volley.newRequestQueue(MainApp.getContext()));
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * A master account with a complete profile on the backend, logged in through the app's own
     * LoginController (the user is stored in ConfigDao as the login screen stores it).
     */
    protected UserInfoEntity signIn(String mobile, String pwd) {
        JsonObject user = backend.newUser(mobile, pwd, 0);
        user.addProperty("completeInfo", true);
        user.addProperty("realName", "张三");
        // A one-element array, so the lambda can store the login result.
        Object[] got = new Object[1];
        LoginController.getInstance().login(mobile, pwd, data -> got[0] = data);
        // The login callback is delivered on the main looper, which waitFor runs.
        waitFor(() -> got[0] != null);
        return (UserInfoEntity) got[0];
    }

    /** ToastUtil drops a toast shown within 3 s of the one before (a static time): lets the next one show. */
    public static void allowToast() {
        ReflectionHelpers.setStaticField(ToastUtil.class, "sLastShowTime", -1L);
    }

    /**
     * Starts the screen the activity asked for, as the system would (checks it is the expected one),
     * and waits for its loads, as a user waits for the screen.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The start may follow a request answer, so the main looper has to run until it shows up.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // This takes the intent off the queue, so the next call sees the screen after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        waitForRequests();
        return screen;
    }

    /** Runs the main looper until every request on the app's Volley queue is answered and delivered. */
    public static void waitForRequests() {
        waitFor(() -> {
            int[] pending = {0};
            try {
                Field queue = DoctorRequestQueue.class.getDeclaredField("mRequestQueue");
                queue.setAccessible(true);
                ((RequestQueue) queue.get(DoctorRequestQueue.getInstance())).cancelAll(r -> pending[0]++ < 0);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return pending[0] == 0;
        });
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs everything due on the main looper, which is where Volley delivers answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked before the deadline, so one that turns true at the last
            // moment still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep lets the network and upload threads progress between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
