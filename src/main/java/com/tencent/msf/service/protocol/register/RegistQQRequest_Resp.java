/*
 * Carries the reply to a registration request as a tagged protocol struct: writeTo emits the five
 * fields under tags 1 to 5, and readFrom reads them back under the same tags, so both methods must
 * keep tag numbers and types in step. The security-control byte, both byte arrays and the token
 * are read as required, while the extension list is optional on both sides. For the array and list
 * fields, readFrom lazily creates static sample values, shared by every instance, and passes them
 * to the input stream.
 */
package com.tencent.msf.service.protocol.register;

import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;

import java.util.ArrayList;

public final class RegistQQRequest_Resp extends ProtocolStruct
{
    public byte cSecCtrlCode = 0;
    public byte SecCtrlInfo[] = null;
    public String strToken = "";
    public byte strPromptInfo[] = null;
    public ArrayList<RegistQQExt> ext = null;
    
    public RegistQQRequest_Resp()
    {
    }
    
    /**
     * Stores the given array and list references without copying, so later changes by the caller
     * show in this object.
     */
    public RegistQQRequest_Resp(final byte cSecCtrlCode, final byte[] SecCtrlInfo, final String strToken, final byte[] strPromptInfo, final ArrayList<RegistQQExt> ext)
    {
        this.cSecCtrlCode = cSecCtrlCode;
        this.SecCtrlInfo = SecCtrlInfo;
        this.strToken = strToken;
        this.strPromptInfo = strPromptInfo;
        this.ext = ext;
    }
    
    @Override
    public void writeTo(final ProtocolOutputStream out)
    {
        out.writeByte(this.cSecCtrlCode, 1);
        out.write(this.SecCtrlInfo, 2);
        out.writeString(this.strToken, 3);
        out.write(this.strPromptInfo, 4);
        // Skipping a null list leaves tag 5 out, which matches the optional read of tag 5 in
        // readFrom.
        if (this.ext != null) {
            out.write(this.ext, 5);
        }
    }
    
    @Override
    public void readFrom(final ProtocolInputStream in)
    {
        this.cSecCtrlCode = in.read(this.cSecCtrlCode, 1, true);
        if (cache_SecCtrlInfo == null)
        {
            cache_SecCtrlInfo = (new byte[] { 0 });
        }
        this.SecCtrlInfo = (byte[]) in.read(cache_SecCtrlInfo, 2, true);
        this.strToken = in.readString(3, true);
        if (cache_strPromptInfo == null)
        {
            cache_strPromptInfo = (new byte[] { 0 });
        }
        this.strPromptInfo = (byte[]) in.read(cache_strPromptInfo, 4, true);
        if (cache_ext == null)
        {
            cache_ext = new ArrayList<RegistQQExt>();
            final RegistQQExt registQQExt = new RegistQQExt();
            cache_ext.add(registQQExt);
        }
        this.ext = (ArrayList) in.read((Object) cache_ext, 5, false);
    }
    
    static ArrayList<RegistQQExt> cache_ext = null;
    static byte[] cache_SecCtrlInfo = null;
    static byte[] cache_strPromptInfo = null;
}
