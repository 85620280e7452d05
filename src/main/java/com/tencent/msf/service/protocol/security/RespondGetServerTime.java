/*
 * Carries a time difference under tag 0 and a server time under tag 1, both ints, written by
 * writeTo and read back by readFrom.
 */
package com.tencent.msf.service.protocol.security;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RespondGetServerTime extends ProtocolStruct
{
    public int time_diff = 0;
    public int server_time = 0;
    
    public RespondGetServerTime()
    {
    }
    
    public RespondGetServerTime(final int time_diff, final int server_time)
    {
        this.time_diff = time_diff;
        this.server_time = server_time;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.write(this.time_diff, 0);
        out.write(this.server_time, 1);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.time_diff = in.read(this.time_diff, 0, true);
        // This field is marked optional here, unlike time_diff at tag 0.
        this.server_time = in.read(this.server_time, 1, false);
    }
}
