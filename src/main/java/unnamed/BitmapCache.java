/*
 * LRU bitmap cache keyed by uri, its maxSize measured in the bytes sizeOf reports.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public final class BitmapCache extends LruCache<ImageKey, Bitmap> {

	public BitmapCache( int maxSize ) {
		super( maxSize );
	}

	@Override
	protected void entryRemoved( boolean evicted, ImageKey key, Bitmap oldValue, Bitmap newValue ) {
		super.entryRemoved( evicted, key, oldValue, newValue );
	}

	@Override
	protected int sizeOf( ImageKey key, Bitmap bitmap ) {
		// Rows times bytes per row: a 100-row bitmap with 400 row bytes counts as 40000.
		return bitmap.getHeight() * bitmap.getRowBytes();
	}
	
}
