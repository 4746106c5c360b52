/*
 * Fluent wrapper that creates one HandshakeClient, forwards each setting to it and returns itself
 * for chaining. build registers that client as the shared instance, replacing any earlier one, so
 * HandshakeClient.getInstance then returns the most recently built client.
 */
package unnamed;

import android.content.Context;

/**
 * Convenient builder for creating handshake client.
 */
@SuppressWarnings("ALL")
public final class HandshakeClientBuilder {
  private final HandshakeClient client;

  public HandshakeClientBuilder(final Context context) {
    this.client = new HandshakeClient(context);
  }

  public final HandshakeClientBuilder setDebug() {
    this.client.debug = true;
    return this;
  }

  public final HandshakeClientBuilder setPartnerClient(int partnerClient) {
    this.client.setPartnerClient(partnerClient);
    return this;
  }

  public final HandshakeClientBuilder setListener(HandshakeListener listener) {
    this.client.setListener(listener);
    return this;
  }

  /**
   * URLs keep the array's order, which sets the fallback order; a null or empty entry throws from
   * addUrl, and the entries before it stay added.
   */
  public final HandshakeClientBuilder addUrls(final String[] urls) {
    for (String u : urls) {
      this.client.addUrl(u);
    }
    return this;
  }

  /**
   * Always sets 2, which sendRequest reads as the JSON reply format.
   */
  public final HandshakeClientBuilder setResponseType() {
    this.client.setResponseType(2);
    return this;
  }

  public final HandshakeClientBuilder setProtocol(int protocol) {
    this.client.setProtocol(protocol);
    return this;
  }

  public final HandshakeClientBuilder resetPlatform() {
    this.client.resetPlatform();
    return this;
  }

  public final HandshakeClientBuilder setVersion(final int version) {
    this.client.setVersion(version);
    return this;
  }

  public final HandshakeClient build() {
    HandshakeClient.instances.put("__internal__", this.client);
    return HandshakeClient.instances.get("__internal__");
  }
}
