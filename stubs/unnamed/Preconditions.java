/*
 * Stand-in for play-services' Preconditions (not served), used by ImageRequest and
 * OnBitmapLoadedRunnable.
 */
package unnamed;

import android.os.Looper;

public final class Preconditions {
    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException("null reference");
        }
        return value;
    }

    public static void checkMainThread(String message) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }
}
