/*
 * Stand-in for play-services' account accessor binder base (not served): the Binder that
 * AccountAccessor extends, so that it can check its callers' uids.
 */
package unnamed;

import android.os.Binder;

public abstract class AccountAccessorBase extends Binder implements IAccountAccessor {
}
