// Stand-in for MSF's WifiDetectCase (part of the QQ MSF service that can't be had here): one wifi
// detection case, its type and the url it probes.
package com.tencent.mobileqq.msf.core.net.detector;

public class WifiDetectCase {
    public final int caseType;
    public final String url;

    public WifiDetectCase(int caseType, String url) {
        this.caseType = caseType;
        this.url = url;
    }
}
