// Stand-in for the IM SDK's IMCmdListener (the SDK can't be had here): result of a command with reply bytes.
package com.tencent.openqq;

public interface IMCmdListener extends IMBaseListener {
    void onSucc(byte[] data);
}
