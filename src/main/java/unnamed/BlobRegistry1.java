/*
 * Cached blob that rebuilds its content from a string once the weakly held copy is collected.
 */
package unnamed;

final class BlobRegistry1 extends CachedBlob {

    BlobRegistry1(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] createBytes() {
        return Blob.fromString("");
    }
}
