/*
 * Drives the consultation chat screens end to end against the backend's talks table. open() goes
 * through the daily consultation list to the chosen row's chat screen. say() puts doctor-side
 * messages straight into the table, and rows() reads the adapter back as short "side:content"
 * strings. Tests cover text, a camera photo, a held-button voice recording, paging older messages,
 * a family member's chat and refused sends. Messages the app sends appear on screen only after its
 * poll, so those checks use waitForPoll. Every opened screen is recorded, so closeScreens can shut
 * it down after each test.
 */
package com.dralarex.doctor.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralarex.doctor.AppTestSupport;
import com.dralarex.doctor.R;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.UserInfoEntity;
import com.dralarex.doctor.ui.activity.MasterConsultActivity;
import com.dralarex.doctor.ui.activity.MasterConsultChildActivity;
import com.dralarex.doctor.ui.activity.NormalAskActivity;
import com.dralarex.doctor.ui.adapter.MsgAdapter;
import com.dralarex.doctor.ui.custom.viewpager.ImagePagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ConsultChatTest extends AppTestSupport {

    /** The screens a test opened; closed after it, which stops their 10 s polls. */
    private final List<ActivityController<?>> mScreens = new ArrayList<ActivityController<?>>();

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : mScreens) {
            // The calls follow the lifecycle order: pause, then stop, then destroy.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void textSentShowsWithDoctorReply() {
        UserInfoEntity me = signIn("13800000001", "secret1");
        // A doctor message already in the table before the chat opens, so the first load shows
        // exactly one row.
        say(me.getDoctorId(), me.getUserId(), "您好，请问哪里不舒服？");
        MasterConsultActivity chat = open(1, MasterConsultActivity.class);
        waitFor(() -> rows(chat).size() == 1);
        ((EditText) chat.findViewById(R.id.et_content)).setText("最近头疼");
        chat.findViewById(R.id.btn_sent).performClick();
        // Two talks are expected: the planted greeting and the message just sent.
        waitFor(() -> backend.table("talks").size() == 2);
        say(me.getDoctorId(), me.getUserId(), "注意休息");
        // The doctor's reply is added after the first load, so only a later poll can bring it on
        // screen.
        waitForPoll(() -> rows(chat).size() == 3);
        // Incoming rows carry the doctor's name read from tv_name, and outgoing rows read as "me".
        assertEquals("[王建国:您好，请问哪里不舒服？, me:最近头疼, 王建国:注意休息]", rows(chat).toString());
    }

    @Test
    public void photoSentAndOpensFullScreen() throws Exception {
        signIn("13800000001", "secret1");
        MasterConsultActivity chat = open(1, MasterConsultActivity.class);
        chat.findViewById(R.id.btn_photo).performClick();
        // The photo button opens a popup menu, and its first list item, at position 0, starts the
        // camera.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.lv_dialog)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No camera runs: the test writes a 40x30 PNG to the output URI the app supplied, then
        // returns RESULT_OK in its place.
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor(() -> backend.table("talks").size() == 1);
        JsonObject sent = backend.table("talks").get(0);
        // type 2 marks an image message; say() writes 1 for text, and the voice test expects 3.
        assertEquals(2, sent.get("type").getAsInt());
        waitForPoll(() -> rows(chat).size() == 1);
        assertEquals("[me:[image]]", rows(chat).toString());
        // Tapping the picture in the row opens ImagePagerActivity with the image URL that the
        // backend stored for this talk.
        shown(chat, R.id.iv_sendPicture).performClick();
        Intent full = shadowOf(chat).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(sent.getAsJsonArray("imageList").get(0).getAsString(),
                full.getStringArrayExtra(ImagePagerActivity.EXTRA_IMAGE_URLS)[0]);
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, full).setup().get();
        // With a single image the indicator reads 1/1.
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_image_indicator)).getText().toString());
    }

    @Test
    public void voiceRecordedSentAndPlays() throws Exception {
        signIn("13800000001", "secret1");
        MasterConsultActivity chat = open(1, MasterConsultActivity.class);
        // Robolectric adds the window without the app-visible flag; the recording clock only runs in a shown window
        chat.findViewById(R.id.timedown).dispatchWindowVisibilityChanged(View.VISIBLE);
        chat.findViewById(R.id.btn_voice).performClick();
        View hold = chat.findViewById(R.id.btn_voice_set);
        assertEquals(View.VISIBLE, hold.getVisibility());
        // ACTION_DOWN at time 0 starts the recording, and the ACTION_UP at 5000 ms below ends it.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone: Robolectric's recorder writes nothing into the file it was given
        Object recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(chat, "mSensor"), "mRecorder");
        byte[] voice = "#!AMR\n recorded voice".getBytes("UTF-8");
        // Writing to the recorder's output path puts known bytes where the app expects its
        // recording.
        Files.write(new File(shadowOf((MediaRecorder) recorder).getOutputPath()).toPath(), voice);
        // Moving the main looper 5 s forward lets the recording clock tick, which yields the
        // audioLength of 5 checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 5000, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> backend.table("talks").size() == 1);
        JsonObject sent = backend.table("talks").get(0);
        assertEquals(3, sent.get("type").getAsInt());
        // audioLength counts seconds: 5 s of looper time gives 5, shown in the row as 5''.
        assertEquals(5, sent.get("audioLength").getAsLong());
        waitForPoll(() -> rows(chat).size() == 1);
        assertEquals("[me:voice 5'']", rows(chat).toString());
        // The fake player reports a 5000 ms duration so that playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        shown(chat, R.id.li_voice).performClick();
        // The player is read from a static field, so it is shared by every MsgAdapter instance.
        MediaPlayer player = ReflectionHelpers.getStaticField(MsgAdapter.class, "mediaPlayer");
        waitFor(player::isPlaying);
        // The player's data source must be a file holding exactly the bytes written as the
        // recording.
        String played = ReflectionHelpers.getField(shadowOf(player).getDataSource(), "dataSource");
        assertArrayEquals(voice, Files.readAllBytes(new File(played).toPath()));
    }

    @Test
    public void pullDownLoadsOlderMessages() {
        UserInfoEntity me = signIn("13800000001", "secret1");
        // Twelve messages alternate: odd i comes from the user and even i from the doctor.
        for (int i = 1; i <= 12; i++) {
            if (i % 2 == 1) {
                say(me.getUserId(), me.getDoctorId(), "问" + i);
            } else {
                say(me.getDoctorId(), me.getUserId(), "答" + i);
            }
        }
        MasterConsultActivity chat = open(1, MasterConsultActivity.class);
        // The first load shows the latest 10 messages, numbers 3 to 12, so the oldest row shown is
        // 问3.
        waitFor(() -> rows(chat).size() == 10);
        assertEquals("me:问3", rows(chat).get(0));
        assertEquals("王建国:答12", rows(chat).get(9));
        // onRefresh is called directly in place of the pull-down gesture, and it must put messages
        // 1 and 2 ahead of the rest.
        chat.onRefresh();
        waitFor(() -> rows(chat).size() == 12);
        assertEquals("[me:问1, 王建国:答2, me:问3]", rows(chat).subList(0, 3).toString());
    }

    @Test
    public void familyMemberChatShowsAndTakesTheirMessages() {
        UserInfoEntity me = signIn("13800000001", "secret1");
        // The third argument links the new user to the signed-in user; the child's messages go to
        // and from the same doctor.
        JsonObject child = backend.newUser("13800000009", "", me.getUserId());
        child.addProperty("realName", "张小明");
        say(child.get("id").getAsLong(), me.getDoctorId(), "孩子发烧了");
        say(me.getDoctorId(), child.get("id").getAsLong(), "多喝水");
        // Row 2 is the first family member, while row 1 would open the user's own chat.
        MasterConsultChildActivity chat = open(2, MasterConsultChildActivity.class);
        waitFor(() -> rows(chat).size() == 2);
        assertEquals("[me:孩子发烧了, 王建国:多喝水]", rows(chat).toString());
        ((EditText) chat.findViewById(R.id.et_content)).setText("已经退烧");
        chat.findViewById(R.id.btn_sent).performClick();
        waitFor(() -> backend.table("talks").size() == 3);
        // The third talk is sent under the child's id, not the signed-in user's.
        assertEquals(child.get("id").getAsLong(), backend.table("talks").get(2).get("fromId").getAsLong());
        waitForPoll(() -> rows(chat).size() == 3);
        assertEquals("me:已经退烧", rows(chat).get(2));
    }

    @Test
    public void emptyTextOrNoDoctorSendsNothing() {
        signIn("13800000001", "secret1");
        MasterConsultActivity chat = open(1, MasterConsultActivity.class);
        EditText text = chat.findViewById(R.id.et_content);
        text.setText("x");
        text.setText("");
        // After the text is set and then cleared, the send button is hidden. performClick below
        // still runs its handler, which rejects the empty text itself.
        assertEquals(View.GONE, chat.findViewById(R.id.btn_sent).getVisibility());
        chat.findViewById(R.id.btn_sent).performClick();
        assertEquals("发送内容为空，请输入内容！", ShadowToast.getTextOfLatestToast());

        // With doctor id 0 the send is refused, and no talk reaches the backend.
        ConfigDao.getInstance().setMyDoctorId(0);
        text.setText("在吗");
        chat.findViewById(R.id.btn_sent).performClick();
        waitFor(() -> "您还未分配医生".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, backend.table("talks").size());
    }

    // ------------------------------------------------------------------ helpers

    /** The chat polls every 10 s. */
    static void waitForPoll(BooleanSupplier condition) {
        // The 25 s deadline spans more than two 10 s polls.
        long end = System.currentTimeMillis() + 25000;
        while (true) {
            try {
                // waitFor is retried until it succeeds; an AssertionError from it is rethrown only
                // once the deadline has passed.
                waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
    }

    /** The first row on screen that has this view. */
    static View shown(Activity chat, int id) {
        // Only rows currently attached to the list are searched, so the row must be laid out.
        // rows() differs: it builds views from the adapter.
        ListView list = chat.findViewById(R.id.doctor_rate_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no row with " + chat.getResources().getResourceEntryName(id));
    }

    /** A message in the backend's state, as the doctor side would leave it. */
    private void say(long from, long to, String text) {
        JsonObject m = new JsonObject();
        // The id is taken and the row added under the backend's lock, so other code locking the
        // same object cannot interleave between the two steps.
        synchronized (backend) {
            m.addProperty("id", backend.nextId());
            m.addProperty("fromId", from);
            m.addProperty("toId", to);
            // type 1 is text, and audio length 0 with an empty image list fill the fields that
            // image and voice messages use.
            m.addProperty("type", 1);
            m.addProperty("content", text);
            m.addProperty("createDate", System.currentTimeMillis());
            m.addProperty("audioLength", 0);
            m.add("imageList", new JsonArray());
            backend.table("talks").add(m);
        }
    }

    /** Opens the daily consultation list and taps the row (1 = oneself, 2.. = family members). */
    private <T extends Activity> T open(int row, Class<T> screen) {
        NormalAskActivity ask = show(Robolectric.buildActivity(NormalAskActivity.class));
        ListView list = ask.findViewById(R.id.doctor_rate_list);
        // The tap waits until the adapter holds more entries than row + 1.
        waitFor(() -> list.getAdapter().getCount() > row + 1);
        // The row number is passed as both the position and the id.
        list.performItemClick(null, row, row);
        Intent next = shadowOf(ask).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return show(Robolectric.buildActivity(screen, next));
    }

    private <T extends Activity> T show(ActivityController<T> screen) {
        mScreens.add(0, screen);
        return screen.setup().get();
    }

    /** The chat rows as shown: "me" on the right, the doctor's name on the left; the text, [image] or the voice length. */
    static List<String> rows(Activity chat) {
        ListView list = chat.findViewById(R.id.doctor_rate_list);
        // The list wraps MsgAdapter in a HeaderViewListAdapter, so it is unwrapped to read each
        // item and its view type.
        MsgAdapter adapter = (MsgAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A fresh view is made for each item (null convertView), so every message is read, not
            // only the rows laid out on screen.
            View v = adapter.getView(i, null, (ViewGroup) list);
            int type = adapter.getItemViewType(i);
            // Only incoming text and image rows are labelled with the doctor's name; every other
            // view type counts as "me".
            String side = type == MsgAdapter.TYPE_BODY_INCOMING_TEXT || type == MsgAdapter.TYPE_BODY_INCOMING_IMAGE
                    ? ((TextView) v.findViewById(R.id.tv_name)).getText() + ":" : "me:";
            // Voice is read from tv_ack only for outgoing voice rows, the one voice type these
            // tests produce.
            if (type == MsgAdapter.TYPE_BODY_OUTGOING_VOICE) {
                out.add(side + "voice " + ((TextView) v.findViewById(R.id.tv_ack)).getText());
            } else if (type == MsgAdapter.TYPE_BODY_INCOMING_IMAGE || type == MsgAdapter.TYPE_BODY_OUTGOING_IMAGE) {
                out.add(side + "[image]");
            } else {
                out.add(side + ((TextView) v.findViewById(R.id.tv_chatcontent)).getText());
            }
        }
        return out;
    }
}
