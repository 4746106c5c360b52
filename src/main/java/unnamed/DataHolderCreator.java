/*
 * Reads and writes a DataHolder as tagged fields: 1 column names, 2 cursor windows, 3 status code,
 * 4 metadata Bundle, and 1000 the version code.
 */
package unnamed;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

public class DataHolderCreator implements Parcelable.Creator {
   @Override
   public DataHolder createFromParcel(Parcel parcel) {
      String[] columns = null;
      int statusCode = 0;
      CursorWindow[] windows = null;
      Bundle metadata = null;
      int end = SafeParcelReader.readObjectEnd(parcel);
      int versionCode = 0;

      // Dispatch is by field id, so the version code, written second, is read wherever it appears;
      // unknown ids are skipped and absent fields stay null or 0.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            columns = SafeParcelReader.readStringArray(parcel, header);
            break;
         case 2:
            windows = SafeParcelReader.readTypedArray(parcel, header, CursorWindow.CREATOR);
            break;
         case 3:
            statusCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 4:
            metadata = SafeParcelReader.readBundle(parcel, header);
            break;
         case 1000:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipField(parcel, header);
            break;
         }
      }

      // Ending anywhere but exactly at end means a field read past the bounds in the object
      // header, and the parcel is rejected.
      if(parcel.dataPosition() != end) {
         throw new ParcelReadException("Overread allowed size end=" + end, parcel);
      } else {
         DataHolder holder = new DataHolder(versionCode, columns, windows, statusCode, metadata);
         // Called once the holder has all its windows, before it is returned to the caller.
         holder.countRows();
         return holder;
      }
   }

   @Override
   public DataHolder[] newArray(int size) {
      return new DataHolder[size];
   }

   /**
    * Writes the same ids the reader expects; since the reader matches ids, writing 1000 before 2
    * round-trips unchanged.
    */
   public static void writeToParcel(DataHolder holder, Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeStringArray(parcel, 1, holder.getColumns(), false);
      SafeParcelWriter.writeInt(parcel, 1000, holder.getVersionCode());
      SafeParcelWriter.writeTypedArray(parcel, 2, holder.getWindows(), flags, false);
      SafeParcelWriter.writeInt(parcel, 3, holder.getStatusCode());
      SafeParcelWriter.writeBundle(parcel, 4, holder.getMetadata(), false);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
