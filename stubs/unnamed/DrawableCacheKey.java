/*
 * Stand-in for play-services' drawable cache key (not served), used by ImageRequest: a resource
 * id with the request flags, equal when both are equal.
 */
package unnamed;

public final class DrawableCacheKey {
    private final int resId;
    private final int flags;

    public DrawableCacheKey(int resId, int flags) {
        this.resId = resId;
        this.flags = flags;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DrawableCacheKey && ((DrawableCacheKey) obj).resId == resId && ((DrawableCacheKey) obj).flags == flags;
    }

    @Override
    public int hashCode() {
        return resId * 31 + flags;
    }
}
