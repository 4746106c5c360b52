/*
 * Stand-in for the Play services availability check (Play services are not served), used by
 * GcmRegistrar and AccountAccessor. The services are reported available: they are the stand-ins
 * in this app (GcmInstanceId), so this app's own uid counts as Play services.
 */
package unnamed;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;

public final class PlayServicesUtil {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    static final String PACKAGE = "com.google.android.gms";

    public static int getPlayServicesStatus(Context context) {
        // The answer is always SUCCESS and the context is ignored, whereas the Play services check
        // inspects the services package installed on the device.
        return SUCCESS;
    }

    /** Missing, outdated or disabled services can be fixed by the user. */
    public static boolean isUserRecoverableError(int status) {
        return status == SERVICE_MISSING || status == SERVICE_VERSION_UPDATE_REQUIRED || status == SERVICE_DISABLED;
    }

    public static boolean isGooglePlayServices(Context context, int uid) {
        String[] packages = context.getPackageManager().getPackagesForUid(uid);
        return uid == Process.myUid() || (packages != null && Arrays.asList(packages).contains(PACKAGE));
    }
}
