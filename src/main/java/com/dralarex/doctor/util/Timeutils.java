/*
 * Tracks daily app usage in ConfigDao: a start timestamp, the accumulated duration, the date of
 * the running tally, and an open count. startGetTime and refureshTime stamp the start time. When
 * the day has changed, they send the previous day's duration and open count through
 * LoginController.sendTime and reset the tally. pauseTime adds the time elapsed since the last
 * stamp to the duration. getInstance creates the singleton lazily, and initTimeUtils always
 * replaces it.
 */
package com.dralarex.doctor.util;

import com.dralarex.doctor.common.SimpleCallback;
import com.dralarex.doctor.controller.LoginController;
import com.dralarex.doctor.dao.ConfigDao;

public class Timeutils {
    private static Timeutils timeutils;

    public static Timeutils getInstance() {
        if (timeutils == null) {
            timeutils = new Timeutils();
        }

        return timeutils;
    }

    public static void initTimeUtils() {
        timeutils = new Timeutils();
    }

    public static void startGetTime() {
        long time = System.currentTimeMillis();
        ConfigDao.getInstance().setStartTime(time);
        // If the stored date is today's, nothing else happens and the duration keeps accumulating.
        if (!DateUtil.formatDate2(time).equals(ConfigDao.getInstance().getDurationDate())) {
            // An empty stored date means there is no earlier tally, so today is recorded and
            // nothing is sent.
            if ("".equals(ConfigDao.getInstance().getDurationDate())) {
                ConfigDao.getInstance().setDurationDate(DateUtil.formatDate2(time));
            } else {
                // The callback ignores the reply, so the reset below runs whether or not the send
                // succeeds.
                LoginController.getInstance().sendTime(ConfigDao.getInstance().getDuration(), ConfigDao.getInstance().getOpenTimes(), DateUtil.getLong2(ConfigDao.getInstance().getDurationDate()), new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                    }
                });
                ConfigDao.getInstance().setDuration(0);
                ConfigDao.getInstance().setDurationDate(DateUtil.formatDate2(time));
                ConfigDao.getInstance().setOpenTimes(0);
            }
        }
    }

    public void pauseTime() {
        long time = System.currentTimeMillis();
        // A start stamp at 10:00:00 and a pause at 10:05:00 add 300000 ms. The stamp then moves to
        // now, so a second pause without a restart adds only the newer time.
        long duration = time - ConfigDao.getInstance().getStartTime();
        ConfigDao.getInstance().setDuration(ConfigDao.getInstance().getDuration() + duration);
        ConfigDao.getInstance().setStartTime(time);
    }

    /**
     * Repeats startGetTime's steps as an instance method.
     */
    public void refureshTime() {
        long time = System.currentTimeMillis();
        ConfigDao.getInstance().setStartTime(time);
        if (!DateUtil.formatDate2(time).equals(ConfigDao.getInstance().getDurationDate())) {
            if ("".equals(ConfigDao.getInstance().getDurationDate())) {
                ConfigDao.getInstance().setDurationDate(DateUtil.formatDate2(time));
            } else {
                LoginController.getInstance().sendTime(ConfigDao.getInstance().getDuration(), ConfigDao.getInstance().getOpenTimes(), DateUtil.getLong2(ConfigDao.getInstance().getDurationDate()), new SimpleCallback() {
                    @Override
                    public void onCallback(Object data) {
                    }
                });
                ConfigDao.getInstance().setDuration(0);
                ConfigDao.getInstance().setDurationDate(DateUtil.formatDate2(time));
                ConfigDao.getInstance().setOpenTimes(0);
            }
        }
    }
}
