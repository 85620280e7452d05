package com.tencent.openqq;

/**
 * 发送消息回调接口.
 *
 */
public interface IMSendMsgListener extends IMBaseListener {

    /**
     * 成功时回调方法.当前并未返回数据.
     */
    void onSucc();
}
