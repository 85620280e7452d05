// Stand-in for the IM SDK's IMUserId (the SDK can't be had here): an account (uid type, app id, openId) and its tinyId.
package com.tencent.openqq;

public class IMUserId {
    private String uidType;
    private int userAppId;
    private String userId;
    private long tinyId;

    public void setUidType(String uidType) {
        this.uidType = uidType;
    }

    public void setUserAppId(int userAppId) {
        this.userAppId = userAppId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    void setTinyId(long tinyId) {
        this.tinyId = tinyId;
    }

    public long getTinyId() {
        return tinyId;
    }

    public String getOpenId() {
        return userId;
    }
}
