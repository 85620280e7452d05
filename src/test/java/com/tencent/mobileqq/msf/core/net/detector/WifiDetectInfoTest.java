/*
 * Checks that WifiDetectInfo keeps its ssid, millisecond timestamp and availability flag through
 * conversion to a JSON object and back.
 */
package com.tencent.mobileqq.msf.core.net.detector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WifiDetectInfoTest {

    @Test
    public void jsonRoundTripKeepsEveryField() {
        WifiDetectInfo back = WifiDetectInfo.fromJsonObject(
                new WifiDetectInfo("office-5G", 1700000000123L, true).toJsonObject());
        assertEquals("office-5G", back.ssid);
        assertEquals(1700000000123L, back.time);
        assertTrue(back.available);
    }
}
