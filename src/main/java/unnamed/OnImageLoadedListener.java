/*
 * Receives a uri's drawable, flagged whether it came from a bitmap.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public interface OnImageLoadedListener {
	void onImageLoaded( Uri uri, Drawable drawable, boolean isBitmap );
}
