package com.tencent.av.sdk;

/**
 * Error codes are negative and grouped by range: -8 to -15 for room and key errors, -100 to -120
 * for call and context errors, -150 for kick-out and -200 for device start. Only AV_ERROR_OK is
 * zero, so a caller can test success with zero.
 */
public class AVConstants {

    /**
     * 录屏
     */
    public static final int VIDEO_SRC_SHARESCREEN = 2;
    /**
     * 影像源为摄像头
     */
    public static final int VIDEO_SRC_CAMERA = 1;
    /**
     * 影像源为ppt
     */
    public static final int VIDEO_SRC_PPT = 4;
    /**
     * 影像源为多媒体类型
     */
    public static final int VIDEO_SRC_MEDIAFILE = 3;
    /**
     * 未知影像源
     */
    public static final int VIDEO_SRC_UNKNOWN = 0;

    /**
     * 主画面
     */
    public static final int AV_VIDEO_CHANNEL_MAIN = 0;
    /**
     * 辅画面
     */
    public static final int AV_VIDEO_CHANNEL_SUB = 1;

    /**
     * 成功
     */
    public static final int AV_ERROR_OK = 0;
    /**
     * 失败
     */
    public static final int AV_ERROR_FAILED = -1;
    /**
     * 房间不存在
     */
    public static final int AV_ERROR_ROOM_NOT_FOUND = -10;
    /**
     * Endpoint not exist in room.
     */
    public static final int AV_ERROR_ENDPOINT_NOT_FOUND = -11;
    /**
     * Encryption key expired
     */
    public static final int AV_ERROR_KEY_EXPIRED = -8;

    /**
     * Invalid encryption key
     */
    public static final int AV_ERROR_KEY_INVALID = -12;
    /**
     * Endpoint list is up to date
     */
    public static final int AV_ERROR_ENDPOINT_LIST_UPTODATE = -15;

    /**
     * 忙
     */
    public static final int AV_ERROR_BUSY = -101;
    /**
     * 操作等待中
     */
    public static final int AV_ERROR_PENDING = -100;
    /**
     * 已存在了
     */
    public static final int AV_ERROR_ALREADY_EXISTS = -103;
    /**
     * 无效的参数
     */
    public static final int AV_ERROR_INVALID_ARGUMENT = -104;
    /**
     * 无效的Handler
     */
    public static final int AV_ERROR_INVALID_HANDLE = -105;
    /**
     * 没有找到
     */
    public static final int AV_ERROR_NOT_FOUND = -106;
    /**
     * 超时
     */
    public static final int AV_ERROR_TIMED_OUT = -107;
    /**
     * 资源不足
     */
    public static final int AV_ERROR_INSUFFICIENT_RESOURCES = -112;
    /**
     * 没有实现
     */
    public static final int AV_ERROR_NOT_IMPLEMENTED = -111;
    /**
     * SDK上下文未启动
     */
    public static final int AV_ERROR_CONTEXT_NOT_STARTED = -110;
    /**
     * 不支持
     */
    public static final int AV_ERROR_NOT_SUPPORTED = -114;
    /**
     * 被禁止连接
     */
    public static final int AV_ERROR_ENTER_BAN = -115;
    /**
     * Video room is full
     */
    public static final int AV_ERROR_ENTER_VIDEO_FULL = -116;

    /**
     * Interface server does not exists
     */
    public static final int AV_ERROR_INTERFACE_SERVER_NOT_EXIST = -117;

    /**
     * Operation is on going
     */
    public static final int AV_ERROR_OPERATION_IN_PROGRESS = -118;
    /**
     * Invalid room
     */
    public static final int AV_ERROR_INVALID_ROOM = -119;
    /**
     * InitSDKFail
     */
    public static final int AV_ERROR_INITSDKFAIL = -120;

    /**
     * 被服务器踢下线
     */
    public static final int AV_ERROR_SERVER_KICK_OUT = -150;

    /**
     * 设备启动失败
     */
    public static final int AV_ERROR_DEVICE_START_FAILED = -200;

    /**
     * This value sits inside the -100 range between NOT_IMPLEMENTED (-111) and
     * INSUFFICIENT_RESOURCES (-112), so pick a new code with care to avoid a clash.
     */
    public static final int AV_ERROR_OUT_OF_MEMORY = -113;
}
