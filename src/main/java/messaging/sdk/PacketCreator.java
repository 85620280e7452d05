/*
 * A Parcelable creator that rebuilds ParcelablePacket objects through its Parcel constructor and
 * allocates typed arrays of them. The untyped interface methods delegate to the typed ones.
 */
package messaging.sdk;

import android.os.Parcel;
import android.os.Parcelable;

final class PacketCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return this.parseFromParcel(parcel);
    }

    public ParcelablePacket parseFromParcel(Parcel parcel) {
        return new ParcelablePacket(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return this.newArrayOf(size);
    }

    public ParcelablePacket[] newArrayOf(int size) {
        return new ParcelablePacket[size];
    }
}
