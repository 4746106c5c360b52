package unnamed;

@SuppressWarnings("ALL")
final class ServerConfig {
  /**
   * Filled from the JSON key "serverurl". It stays null when the key is absent.
   */
  @JsonName(value = "serverurl")
  public String serverUrl;

  private ServerConfig() {
    super();
  }
}
