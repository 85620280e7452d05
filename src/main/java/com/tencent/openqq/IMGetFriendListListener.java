package com.tencent.openqq;

import java.util.List;

/**
 * 获取好友列表回调接口.
 *
 */
public interface IMGetFriendListListener extends IMBaseListener {
    /**
     * 成功时回调方法.
     *
     * @param friStrList 获取到的好友列表.
     */
    void onSucc(List<String> friStrList);
}
