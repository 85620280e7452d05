// Stand-in for the IM SDK's IMReqListener (the SDK can't be had here): result of a request without reply data.
package com.tencent.openqq;

public interface IMReqListener extends IMBaseListener {
    void onSucc();
}
