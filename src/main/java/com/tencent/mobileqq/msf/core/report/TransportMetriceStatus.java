/*
 * Stores six long counters and timestamps as a Jce struct. Tags 1 to 6 follow the declaration
 * order. writeTo emits them in that order, and readFrom reads each one back as required into the
 * same field.
 */
package com.tencent.mobileqq.msf.core.report;

import messaging.sdk.JceInputStream;
import messaging.sdk.JceOutputStream;
import messaging.sdk.JceStruct;

public final class TransportMetriceStatus extends JceStruct {
    public long wifiMaxCount = 0;
    public long xGMaxCount = 0;
    public long nextDayTime = 0;
    public long nextMonthTime = 0;
    public long lastSaveTime = 0;
    /**
     * The field names stand as declared. Renaming one does not change the encoding, because only
     * the tag number, 6 here, goes on the wire.
     */
    public long lastReporErrortTime = 0;

    public TransportMetriceStatus() {
    }

    /**
     * The constructor parameters follow the tag order 1 to 6. Swapping two long arguments still
     * compiles but stores them in each other's fields.
     */
    public TransportMetriceStatus(long wifiMaxCount, long xGMaxCount, long nextDayTime, long nextMonthTime, long lastSaveTime, long lastReporErrortTime) {
        this.wifiMaxCount = wifiMaxCount;
        this.xGMaxCount = xGMaxCount;
        this.nextDayTime = nextDayTime;
        this.nextMonthTime = nextMonthTime;
        this.lastSaveTime = lastSaveTime;
        this.lastReporErrortTime = lastReporErrortTime;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(this.wifiMaxCount, 1);
        out.write(this.xGMaxCount, 2);
        out.write(this.nextDayTime, 3);
        out.write(this.nextMonthTime, 4);
        out.write(this.lastSaveTime, 5);
        out.write(this.lastReporErrortTime, 6);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Each read receives the field's current value only to choose the long overload. The
        // decoded value then replaces it.
        this.wifiMaxCount = in.read(this.wifiMaxCount, 1, true);
        this.xGMaxCount = in.read(this.xGMaxCount, 2, true);
        this.nextDayTime = in.read(this.nextDayTime, 3, true);
        this.nextMonthTime = in.read(this.nextMonthTime, 4, true);
        this.lastSaveTime = in.read(this.lastSaveTime, 5, true);
        this.lastReporErrortTime = in.read(this.lastReporErrortTime, 6, true);
    }
}
