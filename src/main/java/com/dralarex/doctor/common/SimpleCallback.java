/*
 * Single-method callback that the controllers invoke with their result object.
 */
package com.dralarex.doctor.common;

/**
 * 控制器回调：data为结果实体、JsonResultEntity（失败）或null（网络错误）
 */
public interface SimpleCallback {

    void onCallback(Object data);
}
