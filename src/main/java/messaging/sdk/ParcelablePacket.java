/*
 * Carries a command number and its byte payload across an Android Parcel. writeToParcel writes the
 * int and then the array, and the Parcel constructor reads them back in that same order, so the
 * two must change together.
 */
package messaging.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A frame with its command, passed through a Parcel; PacketCreator rebuilds it.
 */
public class ParcelablePacket implements Parcelable {
    public static final Parcelable.Creator CREATOR = new PacketCreator();

    public int command;
    public byte[] data;

    public ParcelablePacket(int command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    ParcelablePacket(Parcel parcel) {
        command = parcel.readInt();
        data = parcel.createByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(command);
        // A null payload is allowed here, and createByteArray on the reading side then gives null
        // back.
        dest.writeByteArray(data);
    }
}
