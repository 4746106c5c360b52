/*
 * Stand-in for play-services' drawable cache (not served), used by ImageRequest: placeholder
 * drawables by resource id and flags, the least recently used dropped beyond maxSize entries.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

public final class DrawableCache extends LruCache<DrawableCacheKey, Drawable> {
    public DrawableCache(int maxSize) {
        super(maxSize);
    }
}
