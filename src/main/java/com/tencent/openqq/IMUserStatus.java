/*
 * Holds one user's openid paired with an IMStatus value; both fields start null and are only read
 * and written through the plain accessors below.
 */
package com.tencent.openqq;

/**
 * IM用户状态对象，描述特定用户的在线状态.
 *
 */
public class IMUserStatus {
    /**
     * 该用户的openid.
     */
    private String openId;

    /**
     * 该用户的在线状态，参见@com.tencent.openqq.IMStatus.
     */
    private IMStatus status;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public IMStatus getStatus() {
        return status;
    }

    public void setStatus(IMStatus status) {
        this.status = status;
    }
}
