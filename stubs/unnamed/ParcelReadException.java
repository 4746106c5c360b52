/*
 * Stand-in for the SafeParcel library's read error (play-services is not served): thrown when a
 * SafeParcel field or object is read past its declared size.
 */
package unnamed;

import android.os.Parcel;

public class ParcelReadException extends RuntimeException {
    public ParcelReadException(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
