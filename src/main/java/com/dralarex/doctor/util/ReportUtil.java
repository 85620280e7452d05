/*
 * Static helpers that gather device or user data and queue one usage-report hit of a given
 * ReportEntity type on the UsageReportManager singleton. Each field goes in as a separate string
 * argument. Only reportInstall also calls reportHits to send at once; the other methods leave
 * their hits queued for a later send.
 */
package com.dralarex.doctor.util;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.common.AppAssembly;
import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.entity.ReportEntity;

/**
 * 上报日志工具类
 *
 */
public final class ReportUtil {

    private ReportUtil() {

    }

    /**
     * 应用安装上报接口
     */
    public static void reportInstall() {


        String imei = DeviceUtil.getIMEI();
        int channel = AppAssembly.getChannel();
        int screenWidth = DeviceUtil.getScreenWidth(MainApp.getContext());
        int screenHeight = DeviceUtil.getScreenHeight(MainApp.getContext());
        // Height comes first, so a screen 1080 wide and 1920 high gives "1920X1080".
        String screen = new StringBuilder().append(screenHeight).append("X")
                .append(screenWidth).toString();
        String dType = PhoneInfoUtil.getModelName();
        UsageReportManager.getInstance().putHit(
                ReportEntity.RepType.REP_TYPE_INSTALL.getValue(), imei,
                "" + channel, "110000", screen, dType);
        // 发送协议
        UsageReportManager.getInstance().reportHits();
    }

    /**
     * 用户登录上报
     */
    public static void reportLogin() {
        long userId = ConfigDao.getInstance().getUserId();
        String account = ConfigDao.getInstance().getUserCellphone();
        String imei = DeviceUtil.getIMEI();
        // The user id and account are joined with "|", so id 42 and account "abc" give "42|abc".
        UsageReportManager.getInstance().putHit(
                ReportEntity.RepType.REP_TYPE_LOGIN.getValue(),
                userId + "|" + account, imei);
    }

    /**
     * 用户注册上报
     */
    public static void reportRegister() {
        long userId = ConfigDao.getInstance().getUserId();
        String account = ConfigDao.getInstance().getUserCellphone();
        String imei = DeviceUtil.getIMEI();
        int channel = AppAssembly.getChannel();
        UsageReportManager.getInstance().putHit(
                ReportEntity.RepType.REP_TYPE_REGISTER.getValue(),
                userId + "|" + account, imei, channel + "");
    }

    /**
     * 功能使用上报
     *
     * @param function 功能id
     */
    public static void reportFunction(int function) {
        // Unlike the login and register hits, this one carries no IMEI. The id and the
        // "channel|function" pair are its only fields.
        long userId = ConfigDao.getInstance().getUserId();
        String account = ConfigDao.getInstance().getUserCellphone();
        int channel = AppAssembly.getChannel();
        // The channel and function id are joined with "|", so channel 3 and function 7 give "3|7".
        UsageReportManager.getInstance().putHit(
                ReportEntity.RepType.REP_TYPE_DAILY.getValue(),
                userId + "",
                channel + "|" + function);
    }
}
