package com.tencent.openqq;

/**
 * IM状态.
 *
 */
public enum IMStatus {
    /**
     * 离线.
     */
    OFFLINE,

    /**
     * 在线.
     */
    ONLINE,

    /**
     * 隐身.
     */
    INVISIBLE,

    /**
     * 离开.
     */
    AWAY
}
