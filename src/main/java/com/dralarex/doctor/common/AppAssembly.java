/*
 * Reads server addresses, the signing key, the channel number and the environment flags from app
 * resources on every call, with no caching, so each value follows the resources packed into the
 * build.
 */
package com.dralarex.doctor.common;

import android.content.res.Resources;

import com.dralarex.doctor.MainApp;
import com.dralarex.doctor.R;

/**
 * 应用配置：服务器地址、日志上报地址、接口密钥、渠道号和环境开关，取自 res/values/app_config.xml
 */
public class AppAssembly {

    /**
     * Goes through MainApp's static Context, so every getter here works only after the
     * Application's onCreate has stored that Context.
     */
    private static Resources res() {
        return MainApp.getContext().getResources();
    }

    /**
     * 正式服务器地址
     */
    public static String getBaseUrl() {
        return res().getString(R.string.cfg_base_url);
    }

    /**
     * 测试服务器地址（CommonEngine的接口都走这个地址）
     */
    public static String getTestUrl() {
        return res().getString(R.string.cfg_test_url);
    }

    /**
     * 日志上报地址
     */
    public static String getReportUrl() {
        return res().getString(R.string.cfg_report_url);
    }

    /**
     * 签名用的接口密钥
     */
    public static String getApiKey() {
        return res().getString(R.string.cfg_api_key);
    }

    /**
     * 渠道号
     */
    public static int getChannel() {
        return res().getInteger(R.integer.cfg_channel);
    }

    /**
     * 是否测试环境
     */
    public static boolean isTestEnv() {
        return res().getBoolean(R.bool.cfg_test_env);
    }

    /**
     * 是否上报使用日志
     */
    public static boolean isReportUsage() {
        return res().getBoolean(R.bool.cfg_report_usage);
    }
}
