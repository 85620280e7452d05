/*
 * Holds the reply to an SMS code check: a result byte, a token and prompt bytes under tags 1 to 3,
 * written and read in that order, with all three read as required.
 */
package com.tencent.msf.service.protocol.register;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RegistQQVerifySmsCode_Resp extends ProtocolStruct
{
    public byte cResultCode = 0;
    public String strToken = "";
    public byte strPromptInfo[] = null;
    
    public RegistQQVerifySmsCode_Resp()
    {
    }
    
    /**
     * Keeps the passed array reference as is rather than copying it.
     */
    public RegistQQVerifySmsCode_Resp(final byte cResultCode, final String strToken, final byte[] strPromptInfo)
    {
        this.cResultCode = cResultCode;
        this.strToken = strToken;
        this.strPromptInfo = strPromptInfo;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.writeByte(this.cResultCode, 1);
        out.writeString(this.strToken, 2);
        out.write(this.strPromptInfo, 3);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.cResultCode = in.read(this.cResultCode, 1, true);
        this.strToken = in.readString(2, true);
        if (cache_strPromptInfo == null)
        {
            cache_strPromptInfo = (new byte[] { 0 });
        }
        // The field takes the array returned by the stream; the static sample array is only passed
        // in and is shared across instances.
        this.strPromptInfo = (byte[]) in.read(cache_strPromptInfo, 3, true);
    }
    
    static byte[] cache_strPromptInfo = null;
}
