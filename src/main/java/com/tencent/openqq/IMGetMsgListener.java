package com.tencent.openqq;

/**
 * 获取消息回调接口.
 *
 */
public interface IMGetMsgListener extends IMBaseListener {

    /**
     * 成功时回调方法.当前并未返回数据.
     */
    void onSucc();
}
