/*
 * Runs the AV SDK room classes under Robolectric without their native libraries. It expects
 * context creation to return null, the delegate callbacks to only log under an SdkJni tag, and
 * native-backed methods to throw UnsatisfiedLinkError.
 */
package com.tencent.av.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVRoomTest {

    @Test
    public void createContextExtIsNullWithoutTheNativeLibraries() {
        assertNull(AVContextExt.createContextExt(new AVContextExt.Config()));
    }

    @Test
    public void delegatesLogAndRoomCallsEndAtTheNativeLayer() {
        new AVRoomPair.Delegate().OnRoomJoinComplete(3);
        new AVInvitation.Delegate().onInvitationReceived("alice", 9, 1);
        new AVRoomMultiEmbed.Delegate().OnRoomEmbedC2SCallback(0, 5, null);
        List<String> logs = new ArrayList<>();
        // The match ignores case because the embed delegate logs under a differently cased tag, as
        // the third expected line shows.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equalsIgnoreCase("SdkJni")) {
                logs.add(item.tag + ": " + item.msg);
            }
        }
        assertEquals(List.of("SdkJni: OnRoomJoinComplete. result = 3",
                "SdkJni: onInvitationReceived. openId = alice roomId = 9 avMode = 1",
                "SDKJni: OnRoomEmbedC2SCallback. result = 0, subCmd = 5"), logs);

        // AVRoomMultiEmbed's overrides go to its own native code, not to AVRoomMulti's
        AVRoomMulti room = new AVRoomMultiEmbed();
        // The declared type is AVRoomMulti but the object is AVRoomMultiEmbed, so the linking
        // error comes from the override's native method.
        assertThrows(UnsatisfiedLinkError.class, () -> room.setSpeakingCheckInterval(1, 2));
        // AVInvitation.init is native-backed as well and fails the same way when no library is
        // loaded.
        assertThrows(UnsatisfiedLinkError.class, () -> new AVInvitation().init());
    }
}
