package unnamed;

/**
 * A flag that can be set once and is cleared when it is read.
 */
public class OneShotFlag {

    private static boolean pending = false;

    /**
     * Returns true at most once per setPending. The flag is static, so it is shared across the
     * whole process.
     */
    public static final boolean consumePending() {
        final boolean result = pending;
        pending = false;
        return result;
    }

    public static final void setPending() {
        pending = true;
    }

}
