/*
 * Keeps two cached blobs, one of each registry subclass, in a static array.
 */
package unnamed;

final class BlobRegistry {
    static final Blob[] sources = new Blob[] {new BlobRegistry1(Blob.fromString("")), new BlobRegistry2(Blob.fromString(""))};
}
