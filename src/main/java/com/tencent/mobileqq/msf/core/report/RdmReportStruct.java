/*
 * Holds one report record: an uin string, a long flow value, a String-to-String parameter map and
 * a realEvent flag. writeTo and readFrom use tags 1 to 4 in the same order, so each field goes
 * back to where it came from.
 */
package com.tencent.mobileqq.msf.core.report;

import messaging.sdk.JceInputStream;
import messaging.sdk.JceOutputStream;
import messaging.sdk.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class RdmReportStruct extends JceStruct {
    /**
     * This static prototype gets a single empty-key, empty-value entry on the first read. It gives
     * the decoder the key and value types for tag 3.
     */
    static Map<String, String> cache_rdmParam;
    public String uin = "";
    public long actNetworkFlow = 0;
    public Map<String, String> rdmParam = null;
    /**
     * The flag defaults to true. Only the four-argument constructor or a decode can set it to
     * false.
     */
    public boolean realEvent = true;

    public RdmReportStruct() {
    }

    public RdmReportStruct(String uin, long actNetworkFlow, Map<String, String> rdmParam, boolean realEvent) {
        this.uin = uin;
        this.actNetworkFlow = actNetworkFlow;
        this.rdmParam = rdmParam;
        this.realEvent = realEvent;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.writeString(this.uin, 1);
        out.write(this.actNetworkFlow, 2);
        out.write(this.rdmParam, 3);
        out.write(this.realEvent, 4);
    }

    @Override
    public void readFrom(JceInputStream in) {
        this.uin = in.readString(1, true);
        // Passing the current field value selects the long overload of read. The field's value
        // before the call does not matter once tag 2 is decoded.
        this.actNetworkFlow = in.read(this.actNetworkFlow, 2, true);
        if (cache_rdmParam == null) {
            cache_rdmParam = new HashMap();
            cache_rdmParam.put("", "");
        }
        this.rdmParam = (Map) in.read((Object) cache_rdmParam, 3, true);
        this.realEvent = in.read(this.realEvent, 4, true);
    }
}
