/*
 * Reads and writes a BitmapTeleporter as tagged fields: 1 is the version code, 2 the file
 * descriptor, 3 the type, and writeToParcel uses the same ids that createFromParcel dispatches on.
 */
package unnamed;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

public class BitmapTeleporterCreator implements Parcelable.Creator {
   @Override
   public BitmapTeleporter createFromParcel(Parcel parcel) {
      int type = 0;
      ParcelFileDescriptor descriptor = null;
      int end = SafeParcelReader.readObjectEnd(parcel);
      int versionCode = 0;

      // Fields are matched by id, not by position, so their order doesn't matter; unknown ids are
      // skipped, and a field that never appears keeps its 0 or null default.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            descriptor = SafeParcelReader.readParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
            break;
         case 3:
            type = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipField(parcel, header);
            break;
         }
      }

      // Stopping past end means the last field ran over the size given in the object header, so
      // the parcel is rejected.
      if(parcel.dataPosition() != end) {
         throw new ParcelReadException("Overread allowed size end=" + end, parcel);
      } else {
         return new BitmapTeleporter(versionCode, descriptor, type);
      }
   }

   @Override
   public BitmapTeleporter[] newArray(int size) {
      return new BitmapTeleporter[size];
   }

   public static void writeToParcel(BitmapTeleporter teleporter, Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeInt(parcel, 1, teleporter.versionCode);
      SafeParcelWriter.writeParcelable(parcel, 2, teleporter.descriptor, flags, false);
      SafeParcelWriter.writeInt(parcel, 3, teleporter.type);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
