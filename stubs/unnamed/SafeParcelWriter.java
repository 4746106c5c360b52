/*
 * Stand-in for the SafeParcel library's writer (play-services is not served), used by the
 * *Creator classes. Format, shared with SafeParcelReader: an object is an int OBJECT_ID, an int
 * size and then its fields; each field is an int field id, an int size in bytes and the value.
 * A null value is left out, or written with size 0 when writeNull is set.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    /**
     * Object headers carry -1 here, while the SafeParcel library writes 20293, so parcels from the
     * two do not read each other.
     */
    static final int OBJECT_ID = -1;

    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(id);
        // The size is always written as a separate int after the id and patched by finish. The
        // SafeParcel library instead packs sizes up to 0xFFFF into the header's high 16 bits, so
        // writeInt there writes no separate size.
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void finish(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    /** Returns true when there is no value to write; an empty field is written if writeNull. */
    private static boolean isNull(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            finish(parcel, begin(parcel, id));
        }
        return value == null;
    }

    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        finish(parcel, start);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        int start = begin(parcel, id);
        parcel.writeInt(value);
        finish(parcel, start);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        parcel.writeString(value);
        finish(parcel, start);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        parcel.writeStringArray(value);
        finish(parcel, start);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        parcel.writeBundle(value);
        finish(parcel, start);
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        parcel.writeStrongBinder(value);
        finish(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        value.writeToParcel(parcel, flags);
        finish(parcel, start);
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (isNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, id);
        parcel.writeTypedArray(value, flags);
        finish(parcel, start);
    }
}
