package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;

import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.common.images.ImageManager.ImageReceiver;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Delivers one load result to every request waiting on the uri. It must run on the main thread.
 */
public final class OnBitmapLoadedRunnable implements Runnable {
	
	final ImageManager imageManager;
	private final Bitmap bitmap;
	private final Uri uri;
	private boolean needsGc;
	private final CountDownLatch latch;

	public OnBitmapLoadedRunnable( ImageManager manager, Uri uri, Bitmap bitmap, boolean needsGc, CountDownLatch countdownlatch ) {
		imageManager = manager;
		this.uri = uri;
		this.bitmap = bitmap;
		this.needsGc = needsGc;
		latch = countdownlatch;
	}

	private void notifyRequests( ImageReceiver imagereceiver, boolean bitmapLoaded ) {
		ArrayList arraylist = ImageReceiver.a( imagereceiver );
		int size = arraylist.size();
		for( int count = 0; count < size; count++ ) {
			ImageRequest request = (ImageRequest)arraylist.get( count );
			if( bitmapLoaded ) {
				request.deliverBitmap( ImageManager.b( imageManager ), bitmap, false );
			} else {
				// On failure, the uri is stored with the current elapsedRealtime.
				ImageManager.d( imageManager ).put( uri, Long.valueOf( SystemClock.elapsedRealtime() ));
				request.deliverDrawable( ImageManager.b( imageManager ), ImageManager.c( imageManager ), false );
			}
			// WeakImageRequest entries are left in place. All other requests are removed once
			// served.
			if(!(request instanceof WeakImageRequest)) {
				ImageManager.a( imageManager ).remove( request );
			}
		}
	}

	@Override
	public void run() {
		Preconditions.checkMainThread( "OnBitmapLoadedRunnable must be executed in the main thread" );
		// A null bitmap means the load failed, and requests get their default drawable instead.
		boolean isBitmap = this.bitmap != null;
		if( ImageManager.h( imageManager ) != null ) {
			// Empties the cache, collects garbage and reposts itself with the flag cleared.
			// Returning here defers delivery and the latch release until that later pass.
			if( needsGc ) {
				ImageManager.h( imageManager ).evictAll();
				System.gc();
				needsGc = false;
				ImageManager.g( imageManager ).post( this );
				return;
			}
			if( isBitmap ) {
				ImageManager.h( imageManager ).put( new ImageKey( uri ), bitmap );
			}
		}
		ImageReceiver imagereceiver = (ImageReceiver)ImageManager.e( imageManager ).remove( uri );
		if( imagereceiver != null ) {
			notifyRequests( imagereceiver, isBitmap );
		}
		// Counted down only after delivery, so a waiter resumes with the requests already
		// notified.
		latch.countDown();
		// The uri is removed under the lock from ImageManager.a().
		synchronized( ImageManager.a() ) {
			ImageManager.b().remove( uri );
		}
	}
}
