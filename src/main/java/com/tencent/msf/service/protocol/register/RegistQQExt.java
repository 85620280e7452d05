package com.tencent.msf.service.protocol.register;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

/**
 * Element of RegistQQRequest_Resp.ext. Its fields are not known from the callers, so it carries
 * none; unknown tags inside it are skipped on read.
 */
public final class RegistQQExt extends ProtocolStruct
{
    public RegistQQExt()
    {
    }
    
    /**
     * Writes nothing, since the struct has no fields.
     */
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
    }
    
    /**
     * Reads no fields of its own.
     */
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
    }
}
