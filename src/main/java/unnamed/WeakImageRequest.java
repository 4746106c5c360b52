/*
 * Image request whose listener is held through a WeakReference, so a pending request does not keep
 * the listener reachable; delivery reaches it only while it is alive.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.Objects;

public final class WeakImageRequest extends ImageRequest {

	private WeakReference<OnImageLoadedListener> listenerRef;

	public WeakImageRequest( OnImageLoadedListener listener, Uri uri ) {
		key = new ImageKey( uri );
		listenerRef = new WeakReference<OnImageLoadedListener>( listener );
	}

	@Override
	protected void applyDrawable( Drawable drawable, boolean animate, boolean imageLoadedListener, boolean isBitmap ) {
		// The listener is told only when the third argument is false, which both deliver methods
		// in ImageRequest pass.
		if( !imageLoadedListener ) {
			OnImageLoadedListener imageLoadedListener2 = listenerRef.get();
			if( imageLoadedListener2 != null ) {
				imageLoadedListener2.onImageLoaded( key.uri, drawable, isBitmap );
			}
		}
	}

	@Override
	public boolean equals( Object obj ) {
		if( obj instanceof WeakImageRequest ) {
			if( this == obj ) {
				return true;
			} else {
				WeakImageRequest other = (WeakImageRequest)obj;
				OnImageLoadedListener ownListener = listenerRef.get();
				OnImageLoadedListener otherListener = other.listenerRef.get();
				// A request whose listener has been collected equals only itself; hashCode uses
				// just the key, which equal requests share.
				return otherListener != null && ownListener != null && Objects.equals( otherListener, ownListener ) 
						&& Objects.equals( other.key, key );
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash( key );
	}
}
