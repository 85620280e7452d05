/*
 * Holds an SMS code check request: a token under tag 1 and the code bytes under tag 2, both
 * written by writeTo and read back as required by readFrom.
 */
package com.tencent.msf.service.protocol.register;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RegistQQVerifySmsCode_Req extends ProtocolStruct
{
    public String strToken = "";
    public byte MsgCode[] = null;
    
    public RegistQQVerifySmsCode_Req()
    {
    }
    
    public RegistQQVerifySmsCode_Req(final String strToken, final byte[] MsgCode)
    {
        this.strToken = strToken;
        this.MsgCode = MsgCode;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.writeString(this.strToken, 1);
        out.write(this.MsgCode, 2);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.strToken = in.readString(1, true);
        // Creates the shared one-byte sample array once per class; every later readFrom call on
        // any instance reuses it.
        if (cache_MsgCode == null)
        {
            cache_MsgCode = (new byte[] { 0 });
        }
        this.MsgCode = (byte[]) in.read(cache_MsgCode, 2, true);
    }
    
    static byte[] cache_MsgCode = null;
}
