// Stand-in for the IM SDK's IMUserIdListener (the SDK can't be had here): result of an openId/tinyId conversion.
package com.tencent.openqq;

import java.util.List;

public interface IMUserIdListener extends IMBaseListener {
    void onSucc(List<IMUserId> userIdList);
}
