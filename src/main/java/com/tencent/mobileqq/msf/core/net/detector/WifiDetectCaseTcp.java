/*
 * Holds a TCP probe target, host and port, and passes 0 and the url to WifiDetectCase.
 */
package com.tencent.mobileqq.msf.core.net.detector;

public class WifiDetectCaseTcp extends WifiDetectCase {
    public final String ip;
    public final int port;

    public WifiDetectCaseTcp(String host, int host_port, String url) {
        super(0, url);
        this.ip = host;
        this.port = host_port;
    }
}
