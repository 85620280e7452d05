/*
 * Round-trips report structs through the Jce codec: each test writes a struct to JceOutputStream,
 * reads the bytes into a fresh instance and compares the fields. The cases are a list of structs
 * carrying string maps and a struct holding maps of Long values.
 */
package com.tencent.mobileqq.msf.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import messaging.sdk.JceInputStream;
import messaging.sdk.JceOutputStream;
import org.junit.Test;

public class ReportStructCodecTest {

    @Test
    public void netflowReportRoundTripsItsListOfStructsWithMaps() {
        Map<String, String> param = new HashMap<>();
        param.put("net", "wifi");
        param.put("cmd", "login");
        ArrayList<RdmReportStruct> structs = new ArrayList<>();
        // 1L << 40 needs more than 32 bits, so the flow must travel as a long. The -5 in the
        // second struct checks a negative value.
        structs.add(new RdmReportStruct("10001", 1L << 40, param, false));
        structs.add(new RdmReportStruct("10002", -5, new HashMap<String, String>(), true));
        JceOutputStream out = new JceOutputStream();
        new NetflowRdmReport(structs).writeTo(out);

        NetflowRdmReport back = new NetflowRdmReport();
        back.readFrom(new JceInputStream(out.toByteArray()));

        assertEquals(2, back.rdmReportStructs.size());
        RdmReportStruct first = back.rdmReportStructs.get(0);
        assertEquals("10001", first.uin);
        assertEquals(1L << 40, first.actNetworkFlow);
        assertEquals(param, first.rdmParam);
        assertFalse(first.realEvent);
        assertEquals(-5, back.rdmReportStructs.get(1).actNetworkFlow);
        // After decoding, the static cache_rdmParam prototype map is expected to hold exactly one
        // entry.
        assertEquals(1, RdmReportStruct.cache_rdmParam.size());
    }

    @Test
    public void mapValuesComeBackAsThePrototypesLong() {
        Map<String, Long> day = new HashMap<>();
        day.put("wifi", 3L);
        JceOutputStream out = new JceOutputStream();
        new UinMetriceCount("10001", day, new HashMap<String, Long>()).writeTo(out);

        UinMetriceCount back = new UinMetriceCount();
        back.readFrom(new JceInputStream(out.toByteArray()));

        // Comparing with Long.valueOf means the decoded map value must be a Long and not another
        // numeric type.
        assertEquals(Long.valueOf(3L), back.metriceCount.get("wifi"));
        // The empty monthly map comes back as an empty map and not null, since size() is called on
        // it.
        assertEquals(0, back.monthMetriceCount.size());
    }
}
