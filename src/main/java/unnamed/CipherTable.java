/*
 * Holds a static two-element Blob array, where each element is an anonymous CachedBlob built from
 * Blob.fromText bytes.
 */
package unnamed;

final class CipherTable {
    static final Blob[] entries = new Blob[]{
            new CachedBlob(Blob.fromText("")) {
                @Override
                protected byte[] createBytes() {
                    return Blob.fromText("");
                }
            }, 
            new CachedBlob(Blob.fromText("")) {
                @Override
                protected byte[] createBytes() {
                    return Blob.fromText("");
                }
            }
    };
}
