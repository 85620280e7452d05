// Stand-in for the IM SDK's IMUserInfo (the SDK can't be had here): only used as a type by IMGetFriendInfoListener.
package com.tencent.openqq;

public class IMUserInfo {
}
