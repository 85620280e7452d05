package com.dralarex.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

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
        backend = BackendServer.start(url.getPort(), AppAssembly.getApiKey());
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
        Object[] got = new Object[1];
        LoginController.getInstance().login(mobile, pwd, data -> got[0] = data);
        waitFor(() -> got[0] != null);
        return (UserInfoEntity) got[0];
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
