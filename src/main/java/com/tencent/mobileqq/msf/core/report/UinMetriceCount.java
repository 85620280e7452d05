/*
 * Holds one uin together with two String-to-Long count maps, written under tags 2 and 3 after the
 * uin at tag 1. readFrom rebuilds all three fields and needs each tag to be present.
 */
package com.tencent.mobileqq.msf.core.report;

import messaging.sdk.JceInputStream;
import messaging.sdk.JceOutputStream;
import messaging.sdk.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class UinMetriceCount extends JceStruct {
    /**
     * These two prototypes have the same type but are kept as separate statics. Each is filled
     * lazily, with one empty key mapped to 0, before its first use.
     */
    static Map<String, Long> cache_metriceCount;
    static Map<String, Long> cache_monthMetriceCount;
    public String uin = "";
    public Map<String, Long> metriceCount = null;
    public Map<String, Long> monthMetriceCount = null;

    public UinMetriceCount() {
    }

    public UinMetriceCount(String uin, Map<String, Long> metriceCount, Map<String, Long> monthMetriceCount) {
        this.uin = uin;
        this.metriceCount = metriceCount;
        this.monthMetriceCount = monthMetriceCount;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.writeString(this.uin, 1);
        // A null map is handed to the stream as it is. Whether that encodes or fails depends on
        // JceOutputStream.
        out.write(this.metriceCount, 2);
        out.write(this.monthMetriceCount, 3);
    }

    @Override
    public void readFrom(JceInputStream in) {
        this.uin = in.readString(1, true);
        if (cache_metriceCount == null) {
            cache_metriceCount = new HashMap();
            // Using 0L rather than 0 puts a Long into the map. That tells the decoder to read the
            // values as longs, not ints.
            cache_metriceCount.put("", 0L);
        }
        this.metriceCount = (Map) in.read((Object) cache_metriceCount, 2, true);
        if (cache_monthMetriceCount == null) {
            cache_monthMetriceCount = new HashMap();
            cache_monthMetriceCount.put("", 0L);
        }
        // The monthly map is decoded from tag 3 with its own prototype. The order of tags 1, 2 and
        // 3 matches writeTo.
        this.monthMetriceCount = (Map) in.read((Object) cache_monthMetriceCount, 3, true);
    }
}
