/*
 * Checks that the im_open message classes speak standard protobuf. Repeated message fields survive
 * an encode and decode. Encoding gives the same bytes as Google's CodedOutputStream writing the
 * same tags. Decoding bytes that protobuf wrote fills the named fields and steps over fields the
 * message does not name.
 */
package com.tencent.openqq.protocol.im_open;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import com.tencent.mobileqq.pb.ByteStringMicro;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.junit.Test;

public class ImOpenMessageTest {

    @Test
    public void sendAndGetMessagesRoundTripWithRepeatedMsgInfos() {
        sendmsg.ReqBody req = new sendmsg.ReqBody();
        req.MsgInfos.add(new msgcomm.MsgInfo());
        req.MsgInfos.add(new msgcomm.MsgInfo());
        byte[] reqBytes = req.toByteArray();
        // Each empty MsgInfo is written as tag byte 10, which is field 1 with the length-delimited
        // wire type ((1 << 3) | 2), followed by a zero length. Two entries therefore give 10, 0,
        // 10, 0.
        assertArrayEquals(new byte[]{10, 0, 10, 0}, reqBytes);
        assertEquals(2, new sendmsg.ReqBody().mergeFrom(reqBytes).MsgInfos.size());

        getmsg.RspBody rsp = new getmsg.RspBody();
        rsp.ActionStatus.set("OK");
        rsp.ErrorCode.set(7);
        rsp.Cookie.set("c-1");
        rsp.MsgInfos.add(new msgcomm.MsgInfo());
        getmsg.RspBody back = new getmsg.RspBody().mergeFrom(rsp.toByteArray());

        assertEquals("OK", back.ActionStatus.get());
        assertEquals(Integer.valueOf(7), back.ErrorCode.get());
        assertEquals("c-1", back.Cookie.get());
        // ErrorInfo was never set, so it is not written at all and has() stays false after the
        // round trip.
        assertFalse(back.ErrorInfo.has());
        assertEquals(1, back.MsgInfos.size());
    }

    @Test
    public void bytesAreStandardProtobuf() throws IOException {
        file_trans.RspBody rsp = new file_trans.RspBody();
        rsp.retcode.set(-1);
        // The hex literal is a negative int. As a uint32 it goes out as a five-byte varint, which
        // the expected bytes must match.
        rsp.userip.set(0xC0A80001);
        rsp.frontip.add(1);
        rsp.frontip.add(300);
        rsp.authkey.set(ByteStringMicro.copyFromUtf8("key"));

        // unset fields are left out; frontip is unpacked, one tag 64 per address
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(expected);
        // An int32 of -1 is sign-extended by protobuf to a ten-byte varint, so retcode must encode
        // the same way for the arrays to be equal.
        out.writeInt32(2, -1);
        out.writeUInt32(5, 0xC0A80001);
        out.writeUInt32(8, 1);
        // 300 needs two varint bytes, so the second repeated entry is longer than the first.
        out.writeUInt32(8, 300);
        out.writeBytes(14, ByteString.copyFromUtf8("key"));
        out.flush();
        assertArrayEquals(expected.toByteArray(), rsp.toByteArray());
    }

    @Test
    public void readsProtobufOutputAndSkipsUnknownFields() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeByteArray(1, new byte[]{8, 5}); // error code message with a field CmdErrorCode does not name
        out.writeBytes(2, ByteString.copyFromUtf8("openid-a"));
        out.writeBytes(2, ByteString.copyFromUtf8("openid-b"));
        // Written as uint32, -1 becomes 0xFFFFFFFF in five bytes. The seq assertion expects it to
        // read back as the int -1.
        out.writeUInt32(3, -1);
        // This fixed32 field sits between known fields. next_start only reads 40 if the parser
        // skips exactly its four bytes and keeps going.
        out.writeFixed32(15, 1234);
        out.writeUInt32(5, 40);
        out.flush();

        get_friend_list.RspBody rsp = new get_friend_list.RspBody().mergeFrom(bytes.toByteArray());

        assertEquals(2, rsp.openid.size());
        assertEquals("openid-b", rsp.openid.get(1).toStringUtf8());
        assertEquals(Integer.valueOf(-1), rsp.seq.get());
        assertEquals(Integer.valueOf(40), rsp.next_start.get());
        // over is never written, so it must stay unset rather than default to a present false.
        assertFalse(rsp.over.has());
    }
}
