/*
 * Wraps a list of RdmReportStruct records as a single Jce struct under tag 1, so a batch of report
 * entries is encoded and decoded in one call. readFrom replaces the whole list each time it runs.
 */
package com.tencent.mobileqq.msf.core.report;

import messaging.sdk.JceInputStream;
import messaging.sdk.JceOutputStream;
import messaging.sdk.JceStruct;

import java.util.ArrayList;

public final class NetflowRdmReport extends JceStruct {
    /**
     * This is a static prototype shared by every instance. It is built on the first readFrom and
     * never changed after that.
     */
    static ArrayList<RdmReportStruct> cache_rdmReportStructs;
    public ArrayList<RdmReportStruct> rdmReportStructs = null;

    public NetflowRdmReport() {
    }

    public NetflowRdmReport(ArrayList<RdmReportStruct> rdmReportStructs) {
        this.rdmReportStructs = rdmReportStructs;
    }

    @Override
    public void writeTo(JceOutputStream out) {
        out.write(this.rdmReportStructs, 1);
    }

    @Override
    public void readFrom(JceInputStream in) {
        // Prototype list telling the reader which element type to decode
        if (cache_rdmReportStructs == null) {
            cache_rdmReportStructs = new ArrayList<>();
            RdmReportStruct rdmReportStruct = new RdmReportStruct();
            cache_rdmReportStructs.add(rdmReportStruct);
        }
        // The true argument marks tag 1 as required for this read.
        this.rdmReportStructs = (ArrayList) in.read((Object) cache_rdmReportStructs, 1, true);
    }
}
