/*
 * Builds the device information packet, command 0x000A, as one flat payload before wrapPayload
 * adds the header. The payload holds length-prefixed device identifiers and the OS release, single
 * bytes for version and type values, and two four-byte values. It ends with a 0x05 byte and five
 * tag-length-value entries. The OS release is read from android.os.Build at call time rather than
 * passed in.
 */
package messaging.sdk;

import android.os.Build;

public class DeviceInfoPacket extends Packet{

    public DeviceInfoPacket() {
        command = 0x000A;
    }

    public byte[] buildDeviceInfoPacket(byte[] imei, byte[] imsi, byte[] deviceName, int osType, int appVersion,
                                        int platform, long sdkVersion, long uin, byte[] csAddress, byte[] vendor,
                                        byte[] loadFactor, byte[] token, long qrUrl, byte[] qrSign, byte[] extraData) {
        String osVer = Build.VERSION.RELEASE;
        // Only token may be null. imei, imsi, deviceName, vendor, loadFactor, qrSign and extraData
        // are read for their lengths and must be present.
        if (token == null) {
            token = new byte[0];
        }

        // This sums every write below. Each length-prefixed array costs its length plus one, and
        // the token entry its length plus three (0x05, tag, length). The qrUrl entry takes 10
        // bytes and the uin entry 6, and the qrSign and extraData entries their lengths plus two.
        totalLength = imei.length + 1 + 1 + 1 + osVer.length() + 1 + imsi.length + 1 +
                deviceName.length + 1 + 1 + 1 + 4 + 4 + 1 + vendor.length + 1 + loadFactor.length +
                1 + (token.length + 2) + 6 + 10 + (qrSign.length + 2) + (extraData.length + 2);

        byte[] packet = new byte[totalLength];
        int offset = 0;
        BigEndianCodec.putByte(packet, offset++, imei.length);
        System.arraycopy(imei, 0, packet, offset, imei.length);
        offset += imei.length;

        // The inherited version field, 5 unless changed, goes in as a single byte.
        BigEndianCodec.putByte(packet, offset++, version);

        BigEndianCodec.putByte(packet, offset++, osVer.length());
        System.arraycopy(osVer.getBytes(), 0, packet, offset, osVer.length());
        offset += osVer.length();

        BigEndianCodec.putByte(packet, offset++, imsi.length);
        System.arraycopy(imsi, 0, packet, offset, imsi.length);
        offset += imsi.length;

        BigEndianCodec.putByte(packet, offset++, deviceName.length);
        System.arraycopy(deviceName, 0, packet, offset, deviceName.length);
        offset += deviceName.length;

        BigEndianCodec.putByte(packet, offset++, osType);

        BigEndianCodec.putByte(packet, offset++, appVersion);

        BigEndianCodec.putByte(packet, offset++, platform);

        BigEndianCodec.putInt(packet, offset, sdkVersion);
        offset += 4;

        // The address is written as exactly four bytes, zero when missing
        if (csAddress != null && csAddress.length == 4) {
            System.arraycopy(csAddress, 0, packet, offset, 4);
        } else {
            BigEndianCodec.putInt(packet, offset, 0);
        }
        offset += 4;

        BigEndianCodec.putByte(packet, offset++, vendor.length);
        System.arraycopy(vendor, 0, packet, offset, vendor.length);
        offset += vendor.length;

        BigEndianCodec.putByte(packet, offset++, loadFactor.length);
        System.arraycopy(loadFactor, 0, packet, offset, loadFactor.length);
        offset += loadFactor.length;

        // The 0x05 byte is followed by five entries, tagged 0x01 to 0x04 and 0x0D, each with a
        // one-byte length after its tag.
        BigEndianCodec.putByte(packet, offset++, 0x05);
        BigEndianCodec.putByte(packet, offset++, 0x01);
        BigEndianCodec.putByte(packet, offset++, token.length);
        System.arraycopy(token, 0, packet, offset, token.length);
        offset += token.length;

        BigEndianCodec.putByte(packet, offset++, 0x02);
        BigEndianCodec.putByte(packet, offset++, 0x08);
        BigEndianCodec.putLong(packet, offset, qrUrl);
        offset += 8;

        BigEndianCodec.putByte(packet, offset++, 0x03);
        BigEndianCodec.putByte(packet, offset++, qrSign.length);
        System.arraycopy(qrSign, 0, packet, offset, qrSign.length);
        offset += qrSign.length;

        BigEndianCodec.putByte(packet, offset++, 0x04);
        BigEndianCodec.putByte(packet, offset++, extraData.length);
        System.arraycopy(extraData, 0, packet, offset, extraData.length);
        offset += extraData.length;

        BigEndianCodec.putByte(packet, offset++, 0x0D);
        BigEndianCodec.putByte(packet, offset++, 0x04);
        // uin is a long but gets a four-byte field, as declared by the 0x04 length byte.
        BigEndianCodec.putInt(packet, offset, uin);
        offset += 4;

        return wrapPayload(packet);
    }
}
