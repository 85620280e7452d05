package com.dralarex.doctor.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralarex.doctor.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Small steps the product-area tests share. */
final class Screens {

    private Screens() {
    }

    /** The simple class name of the next screen `from` started (null when none). */
    static String started(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // This keeps only the text after the last dot, e.g. "x.y.VIPServeActivity" gives
        // "VIPServeActivity". getNextStartedActivity consumes the intent, so a second call returns
        // the next start or null.
        return i == null ? null : i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static String text(Activity a, int id) {
        // The search runs over the whole window, so views outside the content view are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Rows of a list view, without its header and footer views. */
    static int rows(ListView list) {
        // A list with no adapter counts as zero rows, so callers can poll before the first load.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of row i (without headers) as the list would show it. */
    static View row(ListView list, int i) {
        // The view is built fresh from the adapter without a convert view, so it reflects the
        // current data even before the list lays out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** An order as the server keeps it after buying, paying and (status 10, 11) the platform issuing its code. */
    static JsonObject order(BackendServer backend, String mobile, long productId, int payType, int status,
            String activeCode) {
        JsonObject o = new JsonObject();
        long id = backend.nextId();
        o.addProperty("id", id);
        // The code is a fixed prefix plus the id, so codes stay unique within one backend.
        o.addProperty("code", "20240301" + id);
        o.add("customerId", backend.userByMobile(mobile).get("id"));
        o.addProperty("productId", productId);
        // Product 2 is priced 199.0; every other product is priced 1999.0.
        o.addProperty("price", productId == 2 ? 199.0 : 1999.0);
        o.addProperty("payType", payType);
        o.addProperty("status", status);
        o.addProperty("activeCode", activeCode);
        backend.table("orders").add(o);
        return o;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Presses the right (confirm) button of the latest CustomDialog. */
    static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
    }
}
