/*
 * Reads and writes a ValidateAccountRequest as six tagged fields: 1 version code, 2 client
 * version, 3 binder, 4 scopes, 5 extras Bundle, 6 calling package. writeToParcel writes them in id
 * order with the same ids the reader dispatches on.
 */
package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.ValidateAccountRequest;

public class ValidateAccountRequestCreator implements Parcelable.Creator {
   @Override
   public ValidateAccountRequest createFromParcel(Parcel parcel) {
      int clientVersion = 0;
      String callingPackage = null;
      int end = SafeParcelReader.readObjectEnd(parcel);
      Bundle extras = null;
      Scope[] scopes = null;
      IBinder binder = null;
      int versionCode = 0;

      // Ids are matched, not positions, so a parcel holding only field 6 gives a request with that
      // calling package, zero versions and null binder, scopes and extras; unknown ids are
      // skipped.
      while(parcel.dataPosition() < end) {
         int header = SafeParcelReader.readHeader(parcel);
         switch(SafeParcelReader.getFieldId(header)) {
         case 1:
            versionCode = SafeParcelReader.readInt(parcel, header);
            break;
         case 2:
            clientVersion = SafeParcelReader.readInt(parcel, header);
            break;
         case 3:
            binder = SafeParcelReader.readIBinder(parcel, header);
            break;
         case 4:
            scopes = SafeParcelReader.readTypedArray(parcel, header, Scope.CREATOR);
            break;
         case 5:
            extras = SafeParcelReader.readBundle(parcel, header);
            break;
         case 6:
            callingPackage = SafeParcelReader.readString(parcel, header);
            break;
         default:
            SafeParcelReader.skipField(parcel, header);
            break;
         }
      }

      // Finishing beyond end means a field overran the size given in the object header, and the
      // parcel is rejected instead of returning a partly read request.
      if(parcel.dataPosition() != end) {
         throw new ParcelReadException("Overread allowed size end=" + end, parcel);
      } else {
         return new ValidateAccountRequest(versionCode, clientVersion, binder, scopes, extras, callingPackage);
      }
   }

   @Override
   public ValidateAccountRequest[] newArray(int size) {
      return new ValidateAccountRequest[size];
   }

   public static void writeToParcel(ValidateAccountRequest request, Parcel parcel, int flags) {
      int start = SafeParcelWriter.beginObjectHeader(parcel);
      SafeParcelWriter.writeInt(parcel, 1, request.versionCode);
      SafeParcelWriter.writeInt(parcel, 2, request.getClientVersion());
      SafeParcelWriter.writeIBinder(parcel, 3, request.binder, false);
      SafeParcelWriter.writeTypedArray(parcel, 4, request.getScopes(), flags, false);
      SafeParcelWriter.writeBundle(parcel, 5, request.getExtras(), false);
      SafeParcelWriter.writeString(parcel, 6, request.getCallingPackage(), false);
      SafeParcelWriter.finishObjectHeader(parcel, start);
   }
}
