/*
 * Wraps one int, clientTime, under tag 0: writeTo emits it and readFrom reads it back as required.
 */
package com.tencent.msf.service.protocol.security;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RequestGetServerTime extends ProtocolStruct
{
    /**
     * Stays 0 until set by the constructor or by readFrom.
     */
    public int clientTime = 0;
    
    public RequestGetServerTime()
    {
    }
    
    public RequestGetServerTime(final int clientTime)
    {
        this.clientTime = clientTime;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.write(this.clientTime, 0);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.clientTime = in.read(this.clientTime, 0, true);
    }
    
}
