// Stand-in for the IM SDK's TIMValueCallBack (the SDK can't be had here): the value callback IMCoreFileCallBack reports to.
package com.tencent;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T data);
}
