/*
 * Records whether the network named by ssid was available at a given time, and converts it to and
 * from JSON under the keys ssid, time and available.
 */
package com.tencent.mobileqq.msf.core.net.detector;

import org.json.JSONObject;

public class WifiDetectInfo {
    public boolean available;
    public String ssid;
    public long time;

    public WifiDetectInfo() {
    }

    public WifiDetectInfo(String ssid, long time, boolean available) {
        this.ssid = ssid;
        this.time = time;
        this.available = available;
    }

    public JSONObject toJsonObject() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("ssid", this.ssid);
            obj.put("time", this.time);
            obj.put("available", this.available);
        } catch (Exception e) {
            e.printStackTrace();
            obj = null;
        }
        return obj;
    }

    public static WifiDetectInfo fromJsonObject(JSONObject json) {
        WifiDetectInfo wifiInfo = null;
        try {
            wifiInfo = new WifiDetectInfo(json.getString("ssid"), json.getLong("time"), json.getBoolean("available"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiInfo;
    }
}
