/*
 * Builds, once at class initialization, a shared array of two blob sources; each is an anonymous
 * CachedBlob that gets bytes at construction and also overrides createBytes.
 */
package unnamed;

final class ByteSources {
    static final Blob[] sources = singletonComputedBytes();

    private static Blob[] singletonComputedBytes() {
        return new Blob[]{
            new CachedBlob(Blob.toBytes("")) {
                @Override
                protected byte[] createBytes() {
                    // Derives bytes from the same literal given to the constructor, so both paths
                    // start from one input.
                    return Blob.toBytes("");
                }
            },
            new CachedBlob(Blob.toBytes("")) {
                @Override
                protected byte[] createBytes() {
                    return Blob.toBytes("");
                }
            },
        };
    }

}
