/*
 * Keeps static references to the running Application and its application Context so classes
 * without a Context can reach them. On startup it also sets up the shared image loader, the video
 * SDK control object, and open-time and open-count tracking. Both statics are null until onCreate
 * runs, so nothing may call getContext or getInstance earlier.
 */
package com.dralarex.doctor;

import android.app.Application;
import android.content.Context;

import com.dralarex.doctor.dao.ConfigDao;
import com.dralarex.doctor.util.Timeutils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.avsdk.control.QavsdkControl;

/**
 * 应用入口：保存全局Context，初始化图片加载器、视频SDK控制和使用时长统计
 */
public class MainApp extends Application {

    private static MainApp sInstance;
    private static Context sContext;

    private QavsdkControl mQavsdkControl;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sContext = getApplicationContext();

        // 界面直接使用ImageLoader.getInstance()，须在任何界面之前初始化
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        mQavsdkControl = new QavsdkControl(this);

        // 本次打开开始计时（跨天时上报前一天的使用时长），并记录打开次数
        Timeutils.initTimeUtils();
        Timeutils.startGetTime();
        // The stored count is read and then written back one higher, so each process start adds
        // one: 4 becomes 5.
        ConfigDao.getInstance().setOpenTimes(ConfigDao.getInstance().getOpenTimes() + 1);
    }

    public static Context getContext() {
        return sContext;
    }

    public static MainApp getInstance() {
        return sInstance;
    }

    public QavsdkControl getQavsdkControl() {
        return mQavsdkControl;
    }
}
