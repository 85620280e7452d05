// Stand-in for the IM SDK's IMBaseListener (the SDK can't be had here): the error half every IM listener shares.
package com.tencent.openqq;

public interface IMBaseListener {
    void onError(IMError error, String msg);
}
