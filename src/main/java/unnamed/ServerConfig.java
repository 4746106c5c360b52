/*
 * Gson target for the JSON handshake reply; its "serverurl" value becomes the handshake result.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("ALL")
final class ServerConfig {
  @SerializedName("serverurl")
  public String serverUrl;

  private ServerConfig() {
    super();
  }
}
