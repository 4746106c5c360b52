/*
 * Stand-in for the string-hiding tool's Blob base (the tool is not served), used by CachedBlob,
 * CipherTable, SingleCipherTable, BlobRegistry* and ByteSources: only what lets them compile and
 * load. It holds the bytes it is made with; it decodes nothing.
 */
package unnamed;

abstract class Blob {
    final byte[] bytes;

    Blob(byte[] bytes) {
        this.bytes = bytes;
    }

    abstract byte[] getCachedBytes();

    /** The string's characters as bytes, unchanged. */
    static byte[] fromText(String text) {
        return text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static byte[] fromString(String text) {
        return fromText(text);
    }

    static byte[] toBytes(String text) {
        return fromText(text);
    }
}
