/*
 * Checks that XListView's pull-to-refresh header, its child 0, has zero height when closed and
 * gains height after a downward drag. A one-row adapter gives the list content, and layout fixes
 * it at 320 by 480 pixels before each height check.
 */
package com.dralarex.doctor.ui.custom.barcode.xlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pull-to-refresh header takes no room until the list is pulled down. */
@RunWith(RobolectricTestRunner.class)
public class XListViewTest {

    @Test
    public void closedHeaderTakesNoRoomAndOpensWhenPulled() {
        XListView list = new XListView(RuntimeEnvironment.getApplication());
        list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_list_item_1, new String[] {"row"}));
        layout(list);
        assertEquals(0, list.getChildAt(0).getHeight());

        long t = SystemClock.uptimeMillis();
        // A press at y 10 followed by a move to y 100 is a 90 pixel pull downward; both events
        // share one timestamp.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        layout(list);
        assertTrue(list.getChildAt(0).getHeight() > 0);
    }

    /**
     * Measures with exact specs and lays out at the origin, so heights are read from a real layout
     * pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 320, 480);
    }
}
