package unnamed;

import java.security.MessageDigest;

/**
 * Computes SHA256-Hash over String.
 */
@SuppressWarnings("ALL")
public class Sha256Hasher {

  private static final String TAG = Sha256Hasher.class.getSimpleName();
  
  /**
   * Computes SHA256-Hash over String.
   * 
   * @param text Text to hash
   * @return lowercase hex representation of the hash
   * @throws RuntimeException if hashing fails
   */
  public static final String sha256Hex(final String text) {
    final String hex;
    try {
      final MessageDigest digest = MessageDigest.getInstance("SHA-256");
      // UTF-8 makes the hash independent of the platform charset. A null text ends as a
      // RuntimeException wrapping the NullPointerException.
      final byte[] sha256bytes = digest.digest(text.getBytes("UTF-8"));
      final StringBuffer hexString = new StringBuffer();
      for (int i = 0;i < sha256bytes.length;i++) {
        // Masking with 0xff keeps negative bytes from sign-extending, and one-digit values get a
        // leading '0'. Byte 0x0a gives "0a", so the result is always 64 characters.
        String byteHex = Integer.toHexString(0xff & sha256bytes[i]);
        if (byteHex.length() == 1) {
          hexString.append('0');
        }
        hexString.append(byteHex);
      }
      hex = hexString.toString();
    } catch (final Exception e) {
      throw new RuntimeException(e);
    }
    return hex;
  }

}
