/*
 * Stand-in for play-services' account accessor interface (not served), used by AccountAccessor.
 */
package unnamed;

import android.accounts.Account;
import android.os.RemoteException;

public interface IAccountAccessor {
    Account getAccount() throws RemoteException;
}
