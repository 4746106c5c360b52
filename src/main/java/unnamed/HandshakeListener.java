package unnamed;

import java.util.ArrayList;

/**
 * Event listener for handshake callbacks.
 */
@SuppressWarnings("ALL")
public interface HandshakeListener {

	/**
	 * Notifies a handshake response.
	 * @param url Url returned by the handshake.
	 */
	public void onSuccess(String url);

	/**
	 * Notifies a handshake error response.
	 * @param requestUrl Handshake URL.
	 * @param code Response Code.
	 * @param response Response.
	 */
	public void onError(String requestUrl, int code, String response);

	/**
	 * Notifies that the handshake failed for all Handshake URLs.
	 * @param urls Handshake URLs in order of precedence.
	 */
	public void onAllFailed(ArrayList<String> urls);

}
