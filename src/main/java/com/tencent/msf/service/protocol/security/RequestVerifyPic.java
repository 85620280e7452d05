/*
 * Pairs a sid string with a verify code string under tags 0 and 1; writeTo and readFrom use the
 * same tags, and both strings are read as required.
 */
package com.tencent.msf.service.protocol.security;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RequestVerifyPic extends ProtocolStruct
{
    /**
     * Both strings start empty rather than null, so a default-constructed instance already has
     * values to write.
     */
    public String sid = "";
    public String verifyCode = "";
    
    public RequestVerifyPic()
    {
    }
    
    public RequestVerifyPic(final String sid, final String verifyCode)
    {
        this.sid = sid;
        this.verifyCode = verifyCode;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.writeString(this.sid, 0);
        out.writeString(this.verifyCode, 1);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.sid = in.readString(0, true);
        this.verifyCode = in.readString(1, true);
    }
    
}
