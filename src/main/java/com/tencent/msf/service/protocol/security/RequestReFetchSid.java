/*
 * Holds two byte arrays, A3 under tag 0 and reserve under tag 1. writeTo emits them in that order,
 * and readFrom reads both as required, passing lazily created static sample arrays to the stream.
 */
package com.tencent.msf.service.protocol.security;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

public final class RequestReFetchSid extends ProtocolStruct
{
    public byte A3[] = null;
    public byte reserve[] = null;
    
    public RequestReFetchSid()
    {
    }
    
    /**
     * Keeps both array references without copying them, so the caller's arrays are what writeTo
     * later sends.
     */
    public RequestReFetchSid(final byte[] A3, final byte[] reserve)
    {
        this.A3 = A3;
        this.reserve = reserve;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.write(this.A3, 0);
        out.write(this.reserve, 1);
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        if (cache_A3 == null)
        {
            cache_A3 = (new byte[] { 0 });
        }
        this.A3 = (byte[]) in.read(cache_A3, 0, true);
        if (cache_reserve == null)
        {
            cache_reserve = (new byte[] { 0 });
        }
        this.reserve = (byte[]) in.read(cache_reserve, 1, true);
    }
    
    static byte[] cache_A3 = null;
    static byte[] cache_reserve = null;
}
