// Stand-in for the IM SDK's IMPushListener (the SDK can't be had here): receives pushed bytes.
package com.tencent.openqq;

public interface IMPushListener extends IMBaseListener {
    void onRecv(byte[] data);
}
