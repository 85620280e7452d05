package com.dralarex.doctor.settings;

import android.view.View;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.util.ToastUtil;

import org.robolectric.shadows.ShadowToast;

/** Toasts of the settings screens as a user reads them. */
abstract class SettingsTestSupport extends AppTestSupport {

    /**
     * Clicks the view and returns the text of the toast that follows (at once or after the server's
     * answer). ToastUtil drops a toast shown within 3 s of the last one, so the wait starts from none.
     */
    static String toastAfterClick(View v) {
        allowToast();
        // The count is taken before the click, so a toast shown earlier is not taken for the
        // answer.
        int shown = ShadowToast.shownToastCount();
        v.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        // If several toasts appear, the last one's text is returned.
        return ShadowToast.getTextOfLatestToast();
    }
}
