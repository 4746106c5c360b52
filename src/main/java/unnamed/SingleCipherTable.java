/*
 * Holds a static one-element Blob array built the same way as CipherTable's entries, from one
 * anonymous CachedBlob.
 */
package unnamed;

final class SingleCipherTable {
    static final Blob[] entries = new Blob[]{
            new CachedBlob(Blob.fromText("")) {
                @Override
                protected byte[] createBytes() {
                    return Blob.fromText("");
                }
            },
    };
}
