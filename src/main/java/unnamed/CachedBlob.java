package unnamed;

import java.lang.ref.WeakReference;

/**
 * A {@link Blob} that caches its content as a byte array referenced by a {@link WeakReference}, so the content can be
 * garbage collected and is recreated on demand.
 */
abstract class CachedBlob extends Blob {
    private static final WeakReference<byte[]> emptyRef = new WeakReference<byte[]>(null);
    private WeakReference<byte[]> cachedBytes = emptyRef;

    CachedBlob(final byte[] bytes) {
        super(bytes);
    }

    @Override
    byte[] getCachedBytes() {
        synchronized (this) {
            byte[] bytes = cachedBytes.get();
            if (bytes == null) {
                bytes = createBytes();
                cachedBytes = new WeakReference<byte[]>(bytes);
            }
            return bytes;
        }
    }

    /**
     * Create the {@link Blob} content, as byte array.
     *
     * @return the content of this {@link Blob}
     */
    protected abstract byte[] createBytes();
}
