package com.tencent.openqq;

import java.util.List;

/**
 * 获取好友资料回调接口.
 *
 */
public interface IMGetFriendInfoListener extends IMBaseListener {
    /**
     * 成功时回调.
     *
     * @param friSummList 获取到的好友资料列表.
     */
    void onSucc(List<IMUserInfo> friSummList);
}
