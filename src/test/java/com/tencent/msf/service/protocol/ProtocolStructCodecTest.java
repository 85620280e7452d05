/*
 * Round-trips protocol structs through ProtocolOutputStream and ProtocolInputStream. The fields
 * checked include a negative byte, a non-ASCII string, an empty array and a list of nested
 * structs. The tests also cover tags that were never written: optional ones read as null or keep a
 * value preset on the target, and a missing required tag makes reading throw SdkException.
 */
package com.tencent.msf.service.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tencent.msf.service.protocol.register.RegistQQExt;
import com.tencent.msf.service.protocol.register.RegistQQRequest_Resp;
import com.tencent.msf.service.protocol.security.RequestGetServerTime;
import com.tencent.msf.service.protocol.security.RequestReFetchSid;
import com.tencent.msf.service.protocol.security.RespondGetServerTime;
import java.util.ArrayList;
import messaging.sdk.ProtocolInputStream;
import messaging.sdk.ProtocolOutputStream;
import messaging.sdk.ProtocolStruct;
import messaging.sdk.SdkException;
import org.junit.Test;

public class ProtocolStructCodecTest {

    /**
     * Writes in and decodes its bytes into out, which may be a different struct type. out is
     * returned so that fields preset on it before reading can be checked.
     */
    private static <T extends ProtocolStruct> T roundTrip(ProtocolStruct in, T out) {
        ProtocolOutputStream os = new ProtocolOutputStream();
        in.writeTo(os);
        out.readFrom(new ProtocolInputStream(os.toByteArray()));
        return out;
    }

    @Test
    public void registerResponseRoundTripsWithItsExtList() {
        ArrayList<RegistQQExt> ext = new ArrayList<>();
        ext.add(new RegistQQExt());
        ext.add(new RegistQQExt());
        // The non-ASCII "tök" and the zero-length array check that string encoding and empty
        // arrays survive the round trip.
        RegistQQRequest_Resp back = roundTrip(new RegistQQRequest_Resp((byte) -2, new byte[]{1, 2, 3},
                "tök", new byte[0], ext), new RegistQQRequest_Resp());

        assertEquals(-2, back.cSecCtrlCode);
        assertArrayEquals(new byte[]{1, 2, 3}, back.SecCtrlInfo);
        assertEquals("tök", back.strToken);
        assertArrayEquals(new byte[0], back.strPromptInfo);
        assertEquals(2, back.ext.size());
        // Each decoded list element is again a RegistQQExt instance.
        assertEquals(RegistQQExt.class, back.ext.get(1).getClass());
    }

    @Test
    public void absentOptionalTagsGiveNullOrTheValuePassedIn() {
        RegistQQRequest_Resp resp = roundTrip(new RegistQQRequest_Resp((byte) 1, new byte[]{9}, "t", new byte[]{8}, null),
                new RegistQQRequest_Resp());
        // A null ext list comes back null, so it is treated as an optional tag that is absent from
        // the bytes.
        assertNull(resp.ext);

        // RequestGetServerTime writes tag 0 only; RespondGetServerTime's optional tag 1 keeps its value
        RespondGetServerTime time = new RespondGetServerTime();
        time.server_time = 77;
        roundTrip(new RequestGetServerTime(-3600), time);
        assertEquals(-3600, time.time_diff);
        assertEquals(77, time.server_time);
    }

    @Test
    public void absentRequiredTagThrows() {
        try {
            // a null array is skipped on write, so the required tag 1 is missing on read
            roundTrip(new RequestReFetchSid(new byte[]{1}, null), new RequestReFetchSid());
            fail();
        } catch (SdkException expected) {
            // The tag number appears in the cause's message, so the SdkException wraps the
            // underlying decoding error.
            assertTrue(expected.getCause().getMessage().contains("tag 1"));
        }
    }
}
