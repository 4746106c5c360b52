/*
 * Cache key comparing images by uri only; two keys with null uris are equal, and hashCode agrees
 * with equals.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class ImageKey {

	public final Uri uri;
	
	public ImageKey( Uri uri ) {
		this.uri = uri;
	}

	@Override
	public boolean equals( Object obj ) {
		if( !( obj instanceof ImageKey )) {
			return false;
		}
		return this == obj || Objects.equals(((ImageKey)obj).uri, uri );
	}

	@Override
	public int hashCode() {
		return Objects.hash( uri );
	}
}
