package com.tencent.openqq;

/**
 * 用户性别.
 *
 */
public enum IMUserGender {
    /**
     * 未知.
     */
    UNKNOWN,

    /**
     * 男.
     */
    MALE,

    /**
     * 女.
     */
    FEMALE
}
