/*
 * Hands out a stored Account only to callers that check out as Google Play services, and reads an
 * account from a remote accessor under this process's own binder identity.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Binder;
import android.os.RemoteException;
import android.util.Log;

public class AccountAccessor extends AccountAccessorBase {
   private Account account;
   private Context context;
   /**
    * Uid that last passed the check; calls from it skip the lookup until a different uid calls.
    */
   int verifiedUid;

   public static Account getAccountSafely(IAccountAccessor accessor) {
      Account account = null;
      if(accessor != null) {
         // Clearing the identity makes the remote call run as this process; the finally restores
         // the caller's identity even when the call fails.
         long identityToken = Binder.clearCallingIdentity();
         try {
            account = accessor.getAccount();
         } catch (RemoteException e) {
            // A RemoteException leaves account null, the same result as a null accessor.
            Log.w("AccountAccessor", "Remote account accessor probably died");
         } finally {
            Binder.restoreCallingIdentity(identityToken);
         }
      }

      return account;
   }

   @Override
   public Account getAccount() {
      int callingUid = Binder.getCallingUid();
      Account result;
      if(callingUid == this.verifiedUid) {
         result = this.account;
      } else {
         if(!PlayServicesUtil.isGooglePlayServices(this.context, callingUid)) {
            throw new SecurityException("Caller is not GooglePlayServices");
         }

         this.verifiedUid = callingUid;
         result = this.account;
      }

      return result;
   }

   @Override
   public boolean equals(Object obj) {
      boolean equal = true;
      if(this == obj) {
         equal = true;
      } else if(!(obj instanceof AccountAccessor)) {
         equal = false;
      } else {
         AccountAccessor other = (AccountAccessor)obj;
         if(this.account == null ? other.account != null : !this.account.equals(other.account)) {
            equal = false;
         }
      }

      return equal;
   }
}
