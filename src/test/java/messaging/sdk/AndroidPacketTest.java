/*
 * Runs under Robolectric so that Build.VERSION and Parcel work on the JVM. Checks where fields
 * land in the frame from buildDeviceInfoPacket and that ParcelablePacket comes back intact through
 * its CREATOR.
 */
package messaging.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Build;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AndroidPacketTest {

    @Test
    public void deviceInfoPacketFillsItsFrameExactly() {
        byte[] frame = new DeviceInfoPacket().buildDeviceInfoPacket("imei".getBytes(), "imsi".getBytes(),
                "phone".getBytes(), 1, 2, 3, 100L, 0x01020304L, new byte[]{10, 0, 0, 1}, "v".getBytes(),
                new byte[]{1}, null, 0x0102030405060708L, new byte[]{5}, new byte[0]);

        // Bytes 1 and 2 hold the length of the whole frame, big-endian.
        assertEquals(frame.length, BigEndianCodec.getShort(frame, 1));
        assertEquals(10, BigEndianCodec.getShort(frame, 5));
        int osOffset = 12 + 1 + 4 + 1;
        // The OS release comes from the platform at run time, so the test compares against
        // Build.VERSION.RELEASE rather than a fixed string.
        String release = Build.VERSION.RELEASE;
        assertEquals(release.length(), frame[osOffset]);
        assertEquals(release, new String(frame, osOffset + 1, release.length()));
        // Tag 13 with the uin is the last field before the trailing byte.
        assertEquals(0x0D, frame[frame.length - 7]);
        // The uin argument is a long but occupies only four bytes here, starting five bytes before
        // the end.
        assertEquals(0x01020304, BigEndianCodec.getInt(frame, frame.length - 5));
        assertEquals(3, frame[frame.length - 1]);
    }

    @Test
    public void parcelablePacketComesBackThroughItsCreator() {
        Parcel parcel = Parcel.obtain();
        new ParcelablePacket(5, new byte[]{1, 2, 3}).writeToParcel(parcel, 0);
        // Rewinds the parcel to its start. Without this, createFromParcel would read from where
        // writing stopped.
        parcel.setDataPosition(0);

        ParcelablePacket back = (ParcelablePacket) ParcelablePacket.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(5, back.command);
        assertArrayEquals(new byte[]{1, 2, 3}, back.data);
        assertEquals(2, ParcelablePacket.CREATOR.newArray(2).length);
    }
}
