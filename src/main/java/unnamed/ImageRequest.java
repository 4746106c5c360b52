/*
 * Base for one image request: a loaded bitmap goes to deliverBitmap, a failure to deliverDrawable,
 * and each ends in the subclass's applyDrawable. Bit 1 of flags asks for rounding, applied to the
 * bitmap or the fallback drawable.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public abstract class ImageRequest {

	ImageKey key;
	protected int defaultResId;
	protected int flags;
	protected OnImageLoadedListener listener;

	protected abstract void applyDrawable( Drawable drawable, boolean animate, boolean imageLoadedListener, boolean isBitmap );

	protected Drawable applyRounding( Resources resources, Drawable drawable ) {
		return ImageUtils.toRoundDrawable( resources, drawable );
	}

	void deliverBitmap( Context context, Bitmap bitmap, boolean notifyListenerOnly ) {
		Preconditions.checkNotNull( bitmap );
		Bitmap source = bitmap;
		// With flags 1 or 3 the bitmap is rounded; with 0 or 2 it is used as is.
		if(( flags & 1 ) != 0 ) {
			source = ImageUtils.toRoundBitmap( source );
		}
		Drawable drawable = new BitmapDrawable( context.getResources(), source );
		if( listener != null ) {
			listener.onImageLoaded( key.uri, drawable, true );
		}
		applyDrawable( drawable, notifyListenerOnly, false, true );
	}
	
	void deliverDrawable( Context context, DrawableCache drawableCache, boolean notifyListenerOnly ) {
		Drawable drawable = null;
		// A defaultResId of 0 means no fallback, so the listener and applyDrawable receive a null
		// drawable.
		if( defaultResId != 0 ) {
			drawable = loadDrawable( context, drawableCache, defaultResId );
		}
		if( listener != null ) {
			listener.onImageLoaded( key.uri, drawable, false );
		}
		applyDrawable( drawable, notifyListenerOnly, false, false );
	}
	
	private Drawable loadDrawable( Context context, DrawableCache drawableCache, int resId ) {
		Drawable drawable;
		Resources resources = context.getResources();
		// Fallbacks are cached only when some flag is set, under resource id and flags together,
		// so the rounded and plain forms of one resource are stored apart.
		if( flags > 0 ) {
			DrawableCacheKey key = new DrawableCacheKey( resId, flags );
			drawable = drawableCache.get( key );
			if( drawable == null ) {
				drawable = resources.getDrawable( resId );
				if(( flags & 1 ) != 0 ) {
					drawable = applyRounding( resources, drawable );
				}
				drawableCache.put( key, drawable );
			}
		} else {
			drawable = resources.getDrawable( resId );
		}
		return drawable;
	}
}
