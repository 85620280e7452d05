package com.tencent.openqq;

import java.util.List;

/**
 * 获取好友状态回调接口.
 *
 */
public interface IMGetFriendStatusListener extends IMBaseListener {
    /**
     * 成功时回调方法.
     *
     * @param statusList 获取到的好友状态列表.
     */
    void onSucc(List<IMUserStatus> statusList);
}
