/*
 * Exercises AVMSFNetwork's loopback behaviour through a subclass that records, as one string each,
 * every callback that would reach the native layer. setUp sets the self tiny id and then calls
 * init with an auth info. Callbacks are posted to the main looper, so each test reads them through
 * drain, which idles the looper and then takes and clears the recorded list. The tests cover init
 * and uninit reports, command relay by command and server type, and single and batch id
 * conversion.
 */
package com.tencent.av.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.openqq.IMSdkInt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVMSFNetworkTest {

    /** Stands at the native boundary: records what would reach the native layer. */
    static class NativeSide extends AVMSFNetwork {
        final List<String> calls = new ArrayList<>();
        /**
         * Tiny id from the latest single openId lookup, kept so a test can convert it back.
         */
        long lastTinyId;
        /**
         * Tiny id array from the latest batch lookup, used to pick a known id for the reverse
         * batch call.
         */
        long[] lastTinyIds;

        @Override public void onInit(boolean result, long selfTinyId) { calls.add("init " + result + " " + selfTinyId); }
        @Override public void onUninit(boolean result) { calls.add("uninit " + result); }
        @Override public void onRecvCmd(boolean result, byte[] cmd, int cmdType) {
            calls.add("cmd " + result + " " + new String(cmd) + " " + cmdType);
        }
        @Override public void onOpenId2TinyId(boolean result, long tinyId, String openId) {
            lastTinyId = tinyId;
            calls.add("o2t " + result + " " + openId);
        }
        @Override public void onTinyId2OpenId(boolean result, String openId, long tinyId) {
            calls.add("t2o " + result + " " + openId + " " + tinyId);
        }
        @Override public void onBatchOpenId2TinyId(boolean result, long[] tinyId, String[] openId, int count) {
            lastTinyIds = tinyId;
            calls.add("bo2t " + result + " " + Arrays.toString(openId) + " " + count);
        }
        @Override public void onBatchTinyId2OpenId(boolean result, String[] openId, long[] tinyId, int count) {
            calls.add("bt2o " + result + " " + Arrays.toString(openId) + " " + Arrays.toString(tinyId) + " " + count);
        }

        /**
         * Idling first runs the callbacks posted by earlier calls. Clearing means each assertion
         * sees only the calls made since the previous drain.
         */
        List<String> drain() {
            shadowOf(getMainLooper()).idle();
            List<String> out = new ArrayList<>(calls);
            calls.clear();
            return out;
        }
    }

    private NativeSide net;

    @Before
    public void setUp() {
        // Set before init, so the init report is expected to carry 4242 as the self tiny id.
        IMSdkInt.get().setTinyId(4242);
        net = new NativeSide();
        net.init(RuntimeEnvironment.getApplication(),
                new AVMSFNetwork.AuthInfo("0", "1400", "me", "token", "1400", "sig"));
    }

    @Test
    public void initAndUninitReportOnTheMainLooper() {
        // Nothing is recorded before the looper is idled, so init reports asynchronously and not
        // inside the init call.
        assertTrue(net.calls.isEmpty());
        assertEquals(Arrays.asList("init true 4242"), net.drain());
        net.uninit();
        assertEquals(Arrays.asList("uninit true"), net.drain());
    }

    @Test
    public void sendCmdRelaysPairPushesAndRepliesAndMultiReplies() {
        int pair = AVMSFNetwork.ROOM_TYPE.PAIR.ordinal(), multi = AVMSFNetwork.ROOM_TYPE.MULTI.ordinal();
        // Drops the init report so the assertion below sees only command callbacks.
        net.drain();
        // the loopback peer gets the request as a push (S2C_REQUEST), our answer returns as C2S_RESPONSE
        net.sendCmd(7, "req".getBytes(), AVMSFNetwork.CMD_TYPE.C2S_REQUEST.ordinal(), 0, pair);
        net.sendCmd(7, "rsp".getBytes(), AVMSFNetwork.CMD_TYPE.S2C_RESPONSE.ordinal(), 0, pair);
        // A request sent with the S2C_REQUEST type from this side is expected to produce no
        // callback at all.
        net.sendCmd(7, "bad".getBytes(), AVMSFNetwork.CMD_TYPE.S2C_REQUEST.ordinal(), 0, pair);
        net.sendCmd(0, "app".getBytes(), 0, AVMSFNetwork.SERVER_TYPE.APP.ordinal(), multi);
        net.sendCmd(0, "info".getBytes(), 0, AVMSFNetwork.SERVER_TYPE.INFO.ordinal(), multi);
        // In the multi room a NULL server type is dropped, so only four of the six commands come
        // back.
        net.sendCmd(0, "none".getBytes(), 0, AVMSFNetwork.SERVER_TYPE.NULL.ordinal(), multi);
        // The last field is the reported cmdType: 2 for the relayed request and 1 for the reply
        // and both multi-room answers.
        assertEquals(Arrays.asList("cmd true req 2", "cmd true rsp 1", "cmd true app 1", "cmd true info 1"),
                net.drain());
    }

    @Test
    public void idConversionsRoundTripAndReportUnknownIdsAsFailure() {
        net.drain();
        net.openId2TinyId("alice");
        assertEquals(Arrays.asList("o2t true alice"), net.drain());
        long alice = net.lastTinyId;
        net.tinyId2OpenId(alice);
        net.tinyId2OpenId(-5);
        // The doubled space is an empty openId: an unknown tiny id fails with an empty openId and
        // tiny id 0.
        assertEquals(Arrays.asList("t2o true alice " + alice, "t2o false  0"), net.drain());

        // A count of 2 limits the batch to the first two openIds, so "extra" is ignored.
        net.batchOpenId2TinyId(new String[] {"bob", "carol", "extra"}, 2);
        assertEquals(Arrays.asList("bo2t true [bob, carol] 2"), net.drain());
        // Bob's tiny id from the batch reply serves as the known id in the reverse batch below.
        long bob = net.lastTinyIds[0];
        // an unknown id is left out of the reply; none known is a failure with null arrays
        net.batchTinyId2OpenId(new long[] {bob, -5}, 2);
        net.batchTinyId2OpenId(new long[] {-5}, 1);
        assertEquals(Arrays.asList("bt2o true [bob] [" + bob + "] 1", "bt2o false null null 0"), net.drain());
    }
}
