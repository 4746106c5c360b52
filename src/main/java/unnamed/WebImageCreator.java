/*
 * Reads and writes a WebImage as tagged fields: 1 version code, 2 uri, 3 width, 4 height, with
 * writeToParcel using the same ids the reader matches.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

public class WebImageCreator implements Parcelable.Creator {
   @Override
   public WebImage createFromParcel(Parcel parcel) {
      int height = 0;
      int end = SafeParcelReader.readObjectEnd(parcel);
      Uri uri = null;
      int width = 0;
      int versionCode = 0;

      // Fields are picked by id, so order doesn't matter; unknown ids are skipped, a missing width
      // or height stays 0 and a missing uri null.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            uri = SafeParcelReader.readParcelable(parcel, header, Uri.CREATOR);
            break;
         case 3:
            width = SafeParcelReader.readInt(parcel, header);
            break;
         case 4:
            height = SafeParcelReader.readInt(parcel, header);
            break;
         default:
            SafeParcelReader.skipField(parcel, header);
            break;
         }
      }

      // A position past end means the last field overran the size in the object header, so the
      // parcel is rejected.
      if(parcel.dataPosition() != end) {
         throw new ParcelReadException("Overread allowed size end=" + end, parcel);
      } else {
         return new WebImage(versionCode, uri, width, height);
      }
   }

   @Override
   public WebImage[] newArray(int size) {
      return new WebImage[size];
   }

   public static void writeToParcel(WebImage image, Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeInt(parcel, 1, image.getVersionCode());
      SafeParcelWriter.writeParcelable(parcel, 2, image.getUrl(), flags, false);
      SafeParcelWriter.writeInt(parcel, 3, image.getWidth());
      SafeParcelWriter.writeInt(parcel, 4, image.getHeight());
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
