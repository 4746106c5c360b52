/*
 * Second cached blob variant, whose createBytes rebuilds content from a string on each cache miss.
 */
package unnamed;

final class BlobRegistry2 extends CachedBlob {

    BlobRegistry2(final byte[] bytes) {
        super(bytes);
    }

    @Override
    protected final byte[] createBytes() {
        return Blob.fromString("");
    }
}
