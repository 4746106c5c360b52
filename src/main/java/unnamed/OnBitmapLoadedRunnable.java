/*
 * Finishes one image load on the main thread: it caches the bitmap, hands it or a fallback
 * drawable to every request waiting on the uri, counts down the latch and clears the uri from the
 * loading uris.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.common.images.ImageManager.ImageReceiver;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class OnBitmapLoadedRunnable implements Runnable {
	
	final ImageManager imageManager;
	private final Bitmap bitmap;
	private final Uri uri;
	private boolean needsGc;
	private final CountDownLatch latch;

	public OnBitmapLoadedRunnable( ImageManager manager, Uri uri, Bitmap bitmap, boolean needsGc, CountDownLatch latch ) {
		imageManager = manager;
		this.uri = uri;
		this.bitmap = bitmap;
		this.needsGc = needsGc;
		this.latch = latch;
	}

	private void notifyRequests( ImageReceiver receiver, boolean bitmapLoaded ) {
		ArrayList<ImageRequest> requests = ImageReceiver.getRequests( receiver );
		int size = requests.size();
		for( int count = 0; count < size; count++ ) {
			ImageRequest request = requests.get( count );
			if( bitmapLoaded ) {
				request.deliverBitmap( ImageManager.getContext( imageManager ), bitmap, false );
			} else {
				// The failure time is recorded inside the loop, so it is stored once per request
				// and not at all when the receiver has none.
				ImageManager.getFailedUris( imageManager ).put( uri, Long.valueOf( SystemClock.elapsedRealtime() ));
				request.deliverDrawable( ImageManager.getContext( imageManager ), ImageManager.getDrawableCache( imageManager ), false );
			}
			// Weak requests stay registered; every other request is dropped from the
			// request-to-receiver map once served.
			if(!(request instanceof WeakImageRequest)) {
				ImageManager.getReceiverByRequest( imageManager ).remove( request );
			}
		}
	}

	@Override
	public void run() {
		Preconditions.checkMainThread( "OnBitmapLoadedRunnable must be executed in the main thread" );
		boolean isBitmap = this.bitmap != null;
		if( ImageManager.getBitmapCache( imageManager ) != null ) {
			// When needsGc is set, the cache is emptied and a collection requested, then the flag
			// is cleared and this runnable reposted, so delivery happens on its second run.
			if( needsGc ) {
				ImageManager.getBitmapCache( imageManager ).evictAll();
				System.gc();
				needsGc = false;
				ImageManager.getHandler( imageManager ).post( this );
				return;
			}
			if( isBitmap ) {
				ImageManager.getBitmapCache( imageManager ).put( new ImageKey( uri ), bitmap );
			}
		}
		ImageReceiver receiver = ImageManager.getReceiverByUri( imageManager ).remove( uri );
		if( receiver != null ) {
			notifyRequests( receiver, isBitmap );
		}
		// Reached only on the pass that delivers, after all requests are notified.
		latch.countDown();
		// The uri is removed under the lock from ImageManager.getLoadingUrisLock().
		synchronized( ImageManager.getLoadingUrisLock() ) {
			ImageManager.getLoadingUris().remove( uri );
		}
	}
}
