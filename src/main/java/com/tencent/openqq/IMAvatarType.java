package com.tencent.openqq;

/**
 * 获取头像类型.
 *
 */
public enum IMAvatarType {
    /**
     * 60*60尺寸的头像.(可用于桌面快捷方式应用图标;图标)
     */
    SIZE_60,

    /**
     * 100*100尺寸的头像(可用于聊天界面).
     */
    SIZE_100,

    /**
     * 140*140尺寸的头像.(可用于IM个人中心;个人资料)
     */
    SIZE_140
}
