/*
 * Stand-in for the SafeParcel library's reader (play-services is not served), used by the
 * *Creator classes; reads the format that SafeParcelWriter describes. The header is the field
 * id. A field of size 0 reads as null; a read that runs past its field's size, or a size that
 * runs past the parcel, throws ParcelReadException.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {

    /** Reads a field's size and returns the position where the field ends. */
    private static int start(Parcel parcel) {
        int size = parcel.readInt();
        int end = parcel.dataPosition() + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new ParcelReadException("Size read is invalid start=" + parcel.dataPosition() + " end=" + end, parcel);
        }
        return end;
    }

    private static <T> T done(Parcel parcel, int end, T value) {
        if (parcel.dataPosition() > end) {
            throw new ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        parcel.setDataPosition(end);
        return value;
    }

    /** Reads the object's header and returns the position where the object ends. */
    public static int readObjectEnd(Parcel parcel) {
        int header = readHeader(parcel);
        if (header != SafeParcelWriter.OBJECT_ID) {
            throw new ParcelReadException("Expected object header, got " + header, parcel);
        }
        return start(parcel);
    }

    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * The whole header is returned as the id, since the size always follows as its own int; in the
     * SafeParcel library the id is only the header's low 16 bits.
     */
    public static int getFieldId(int header) {
        return header;
    }

    public static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(start(parcel));
    }

    /**
     * Any field size is accepted and skipped to its end, so an int field written with extra bytes
     * still reads as its first four.
     */
    public static int readInt(Parcel parcel, int header) {
        int end = start(parcel);
        return done(parcel, end, parcel.readInt());
    }

    public static String readString(Parcel parcel, int header) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : parcel.readString());
    }

    public static String[] readStringArray(Parcel parcel, int header) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : parcel.createStringArray());
    }

    public static Bundle readBundle(Parcel parcel, int header) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : parcel.readBundle());
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : parcel.readStrongBinder());
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : creator.createFromParcel(parcel));
    }

    public static <T> T[] readTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = start(parcel);
        return done(parcel, end, parcel.dataPosition() == end ? null : parcel.createTypedArray(creator));
    }
}
