/*
 * Keeps pending usage-report hits in the SQLite table t_report through the UsageDBHelper
 * singleton. insert adds one row stamped with the current time, and peekHit reads up to a given
 * number of rows in ascending id order. deleteHits removes rows by id, and getSurplusNum counts
 * what remains. Reading and deleting are separate calls, so a batch stays stored until deleteHits
 * is called for it.
 */
package com.dralarex.doctor.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralarex.doctor.entity.ReportEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 日志上报用信息数据库访问类
 *
 */
public class UsageReportDao {

    /**
     * 待上报信息表
     */
    public static final String TB_NAME = "t_report";
    /**
     * 主键id
     */
    public static final String COL_ID = "_id";
    /**
     * 日志key
     */
    public static final String COL_REPORT_KEY = "report_key";
    /**
     * 日志类型。见ReportEntity.RepType枚举
     */
    public static final String COL_REPORT_TYPE = "report_type";
    /**
     * 日志上报所需内容|分割拼接组合后的字符串。
     */
    public static final String COL_REPORT_CONTENT = "report_content";
    /**
     * 日志时间
     */
    public static final String COL_REPORT_TIME = "report_time";

    /**
     * Every instance of this class uses the same UsageDBHelper singleton.
     */
    private UsageDBHelper mDbHelper = UsageDBHelper.getInstance();


    /**
     * 日志计数查询
     */
    public int getSurplusNum() {
        int count = 0;
        String countQuery = "SELECT count(*) FROM " + TB_NAME;
        Cursor cursor = mDbHelper.query(countQuery);
        // The count stays 0 if the cursor has no row.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }


    /**
     * 插入日志数据
     */
    public long insert(final ReportEntity report) {
        // COL_ID is passed as the column that may be set to null, and the helper's result is
        // returned unchanged.
        return mDbHelper.insert(TB_NAME, COL_ID, generateContentValues(report));
    }

    /**
     * 转化db数据
     * @param report 上报信息对象
     * @return 数据库缓存数据
     */
    private ContentValues generateContentValues(final ReportEntity report) {
        ContentValues values = new ContentValues();
        values.put(COL_REPORT_KEY, report.reportKey);
        values.put(COL_REPORT_TYPE, report.reportType);
        values.put(COL_REPORT_CONTENT, report.reportContent);
        // The stored time is always the moment of insertion, and the entity's own reportTime is
        // not used.
        values.put(COL_REPORT_TIME, System.currentTimeMillis());
        return values;
    }


    /**
     * 发送后删除日志数据
     * @param reports 列表
     */
    public void deleteHits(List<ReportEntity> reports) {
        // Returns early for null or empty input, which also avoids building an "in ()" clause.
        if (reports == null || reports.isEmpty()) {
            return;
        }

        // One "?" is created per report, so three reports give "_id in (?,?,?)", bound to their
        // ids as strings.
        String[] ids = new String[reports.size()];
        String whereClause = String.format(COL_ID + " in (%s)", TextUtils.join(",",
                Collections.nCopies(ids.length, "?")));

        int i = 0;
        for (ReportEntity report : reports) {
            ids[i++] = Long.toString(report.id);
        }

        mDbHelper.delete(TB_NAME, whereClause, ids);
    }

    /**
     * 查询限制条数日志
     * @param limit 最大条数限制
     * @return 数据库列表
     */
    public ArrayList<ReportEntity> peekHit(int limit) {
        ArrayList<ReportEntity> arrHits = new ArrayList<>();
        Cursor cursor = mDbHelper.query(TB_NAME,
                new String[]{
                        COL_ID,
                        COL_REPORT_KEY,
                        COL_REPORT_TYPE,
                        COL_REPORT_CONTENT,
                        COL_REPORT_TIME},
                null, null, // no selection
                null, null, // no grouping
                String.format("%s ASC, %s, %s, %s, %s", COL_ID,
                        COL_REPORT_KEY,
                        COL_REPORT_TYPE,
                        COL_REPORT_CONTENT,
                        COL_REPORT_TIME),
                Integer.toString(limit));

        // An empty table leaves the list empty. The cursor is closed either way.
        if (cursor.moveToFirst()) {
            // Column indexes are looked up once, before the loop, and then reused for every row.
            int columnIndex_Id = cursor.getColumnIndexOrThrow(COL_ID);
            int columnIndex_Key = cursor.getColumnIndexOrThrow(COL_REPORT_KEY);
            int columnIndex_Type = cursor.getColumnIndexOrThrow(COL_REPORT_TYPE);
            int columnIndex_Content = cursor.getColumnIndexOrThrow(COL_REPORT_CONTENT);
            int columnIndex_Time = cursor.getColumnIndexOrThrow(COL_REPORT_TIME);

            while (!cursor.isAfterLast()) {
                ReportEntity report = new ReportEntity();
                report.id = cursor.getLong(columnIndex_Id);
                report.reportKey = cursor.getString(columnIndex_Key);
                report.reportType = cursor.getInt(columnIndex_Type);
                report.reportContent = cursor.getString(columnIndex_Content);
                report.reportTime = cursor.getLong(columnIndex_Time);
                arrHits.add(report);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return arrHits;
    }

}
