/*
 * Asks a list of handshake endpoints, in order, for the server URL to use, and reports the outcome
 * to a HandshakeListener. A client is configured through its package-private setters, then started
 * with startAsync on a new thread or executeSync on the caller's. Both rebuild the query
 * parameters, apply the timeouts and select the URL at urlIndex before execute runs. sendRequest
 * posts an empty body to that URL's handshakeservlet path and reads the reply either as a binary
 * status plus string or as JSON. A null or empty result makes requestWithFallback, tryNextUrl and
 * advanceUrl recurse to the next URL; currentUrl, urlIndex, result and params are instance fields
 * each run reuses.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * For generating handshake signal to verify and retrieve url for communication.
 */
@SuppressWarnings("ALL")
public final class HandshakeClient {

	/**
	 * Holds the client registered by HandshakeClientBuilder.build under the single key
	 * "__internal__"; getInstance returns null until a build has run.
	 */
	static final Map<String, HandshakeClient> instances = new HashMap<String, HandshakeClient>();
	private static final String TAG = HandshakeClient.class.getSimpleName();

	public static HandshakeClient getInstance() {
		return instances.get("__internal__");
	}

	/**
	 * Example: base "h" with params "a=1&" gives "h/handshakeservlet?a=1&"; a base already ending
	 * in "/" gets no second slash, and null params leave out the "?".
	 */
	private static StringBuilder buildUrl(String url, String params) {
		StringBuilder sb = new StringBuilder(url);
		if (!url.endsWith("/")) {
			sb.append("/");
		}
		sb.append("handshakeservlet");
		if (params != null) {
			sb.append("?");
			sb.append(params);
		}
		return sb;
	}

	/**
	 * Each pair is written as key=value using the value's string form plus a trailing "&", so
	 * {version=11} gives "version=11&"; pair order follows HashMap iteration, not insertion.
	 */
	private static StringBuilder encodeParams(Map<String, Object> params) {
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			encoded.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}
		return encoded;
	}

	/**
	 * Close failures are printed and dropped, so cleanup never throws out of the reading code.
	 */
	private static void closeQuietly(DataInputStream is) {
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void closeQuietly(Reader reader) {
		try {
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a four-byte big-endian status; 200 is followed by a length-prefixed modified UTF-8
	 * URL, which is returned, while 400 carries an error text that is only logged. Any other
	 * status or read error yields null, and the stream is closed in every case.
	 */
	private final static String readResponse(final DataInputStream is) {
		String mainUrl = null;
		try {
			final int code = is.readInt();
			switch (code) {
			case 200:
				mainUrl = is.readUTF();
				break;
			case 400:
				String errMsg = is.readUTF();
				Log.w(TAG, "[error] " + errMsg);
				break;
			default:
				Log.w(TAG, "[error] Response code " + code);
				break;
			}
		} catch (EOFException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(is);
		}
		return mainUrl;
	}

	private static byte[] readAllBytes(InputStream stream) throws IOException {
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = stream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		return outputStream.toByteArray();
	}

	private static String readString(final InputStream s) throws IOException {
		return new String(readAllBytes(s));
	}

	//
	// Fields.
	//
	boolean debug = false;
	private final OkHttpClient httpClient;
	private final Context context;
	private boolean fetching = false;
	private final ArrayList<String> urls;
	/**
	 * Index of currentUrl within urls; advanceUrl wraps it back to 0 after the last URL, so the
	 * next run starts at the first again.
	 */
	private int urlIndex = 0;
	private String currentUrl = null;
	private String result = null;
	private final Map<String, Object> params = new HashMap<String, Object>();
	private final Map<String, Object> extraParams = new HashMap<String, Object>();
	// Event Handler.
	private HandshakeListener listener = null;
	// Request Parameters.
	private int version = 11;
	private int protocol = 11;
	private int platform = 3;
	private int partnerClient = -1;
	// Response type.
	private int responseType = 2;
	/**
	 * Seconds, applied to the OkHttpClient by applyTimeouts at each start.
	 */
	private int connectTimeout = 10;
	private int readTimeout = 5;
	private int writeTimeout = 5;

	//
	// Constructor.
	//
	HandshakeClient(final Context context) {
		this.httpClient = new OkHttpClient();
		this.urls = new ArrayList();
		this.context = context;
		CertificatePinning.pinCertificate(this.httpClient);
	}

	void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	void setListener(HandshakeListener listener) {
		this.listener = listener;
	}

	void addUrl(final String url) {
		if (url == null || url.length() == 0) {
			throw new IllegalArgumentException("Url must not be null or empty!");
		}
		this.urls.add(url);
	}

	/**
	 * Listener exceptions are printed and swallowed, so a faulty callback does not stop the
	 * fallback through the remaining URLs.
	 */
	private void notifyError(final String url, final int code, final String response) {
		if (listener != null) {
			try {
				listener.onError(url, code, response);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void setVersion(int version) {
		this.version = version;
	}

	private void notifyResult(String result) {
		if (listener != null) {
			try {
				listener.onSuccess(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	void setPartnerClient(int partner) {
		this.partnerClient = partner;
	}

	final void setResponseType(int responseType) {
		this.responseType = responseType;
	}

	final void resetPlatform() {
		this.platform = 3;
	}

	/**
	 * fetching is true only while a run is in progress; a null or empty outcome fires onAllFailed
	 * with the whole URL list, otherwise onSuccess receives the stored result.
	 */
	final String execute() {
		this.fetching = true;
		String resultStr = requestWithFallback();
		if (resultStr == null || resultStr.length() == 0) {
			notifyAllFailed();
		} else {
			notifyResult(this.result);
		}
		this.fetching = false;
		return resultStr;
	}

	/**
	 * Recursion depth grows by one per failed URL. Trace with urls [A, B]: A fails, advanceUrl
	 * moves to B and this method runs again. If B also fails, advanceUrl passes the end, resets to
	 * index 0 and returns false, and null comes back up the chain.
	 */
	private String requestWithFallback() {
		String resultStr = sendRequest();
		// On success.
		if (resultStr != null && resultStr.length() != 0) {
			result = resultStr;
		} else {
			// Keep on with client request. Finally this will fail if all URLs failed.
			resultStr = tryNextUrl();
		}
		return resultStr;
	}

	private String tryNextUrl() {
		String next = null;
		if (advanceUrl()) {
			this.result = requestWithFallback();
			next = this.result;
		}
		return next;
	}

	private boolean advanceUrl() {
		boolean hasNext = false;
		urlIndex++;
		if (urlIndex < this.urls.size()) {
			currentUrl = this.urls.get(urlIndex);
			hasNext = true;
		} else {
			urlIndex = 0;
			currentUrl = null;
		}
		return hasNext;
	}

	private void applyTimeouts() {
		httpClient.setConnectTimeout(connectTimeout, TimeUnit.SECONDS);
		httpClient.setReadTimeout(readTimeout, TimeUnit.SECONDS);
		httpClient.setWriteTimeout(writeTimeout, TimeUnit.SECONDS);
	}

	/**
	 * extraParams are added last, so a key present there overrides the standard parameter of the
	 * same name.
	 */
	private void buildParams() {
		params.clear();
		params.put("request", 10);
		params.put("platform", platform);
		params.put("partnerclient", partnerClient);
		params.put("protocol", protocol);
		params.put("version", version);
		if (extraParams.size() != 0) {
			params.putAll(extraParams);
		}
	}

	private void notifyAllFailed() {
		if (listener != null) {
			try {
				listener.onAllFailed(this.urls);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private final String sendRequest() {
		if (debug) {
			Log.i(TAG, "Trying to connect to " + currentUrl);
		}
		final StringBuilder encodedParams = encodeParams(params);
		final StringBuilder urlBuilder = buildUrl(currentUrl, encodedParams.toString());
		Request.Builder builder = new Request.Builder();
		// OkHttp needs a body for POST, so an empty one is sent and all parameters travel in the
		// query string.
		builder.url(urlBuilder.toString()).post(RequestBody.create(null, new byte[0]));
		final Request request = builder.build();
		final Call call = httpClient.newCall(request);
		String resultStr = null;
		try {
			final Response response = call.execute();
			final int respCode = response.code();
			switch (respCode) {
			// Response is OK.
			case HttpURLConnection.HTTP_OK:
				Reader reader = null;
				InputStream stream = null;
				DataInputStream dataStream = null;
				switch (responseType) {
				// Binary handshake response: status code followed by the url.
				case 1:
					try {
						dataStream = new DataInputStream(response.body().byteStream());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (dataStream == null) {
						return null;
					}
					resultStr = readResponse(dataStream);
					closeQuietly(dataStream);
					break;
					// JSON server config handshake response.
				default:
					try {
						stream = response.body().byteStream();
					} catch (FileNotFoundException e) {
						Log.e(TAG, "[FileNotFoundException] " + e.getMessage() + " not available.");
					} catch (UnknownHostException e) {
						Log.w(TAG, "[UnknownHostException] " + e.getMessage());
					} catch (IOException e) {
						e.printStackTrace();
					}
					if (stream == null) {
						return null;
					}
					reader = new InputStreamReader(stream);
					// An empty body makes fromJson return null; reading serverUrl then throws, and
					// the outer catch turns that into a null result, so the next URL is tried.
					ServerConfig serverConfig = new Gson().fromJson(reader, ServerConfig.class);
					closeQuietly(reader);
					closeQuietly(stream);
					resultStr = serverConfig.serverUrl;
					break;
				}
				break;
			// A non-200 reply sends its status and body to onError; resultStr stays null, so the
			// fallback continues.
			default:
				// Response not successful. Read the body and report it to the listener.
				try {
					InputStream body = response.body().byteStream();
					String responseBody = readString(body);
					notifyError(request.urlString(), respCode, responseBody);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (SocketTimeoutException e) {
			if (debug) Log.w(TAG, "SocketTimeoutException for " + urlBuilder.toString());
		} catch (FileNotFoundException e) {
			if (debug) Log.w(TAG, "FileNotFoundException for " + urlBuilder.toString());
		} catch (UnknownHostException e) {
			if (debug) Log.w(TAG, "UnknownHostException for " + urlBuilder.toString());
		} catch (IOException e) {
			if (debug) Log.w(TAG, "IOException for " + urlBuilder.toString());
		} catch (Exception e) {
			if (debug) Log.w(TAG, "Exception for " + urlBuilder.toString());
		}
		return resultStr;
	}

	/**
	 * urls.get throws IndexOutOfBoundsException if no URL was added; listener callbacks run on the
	 * new thread, not the caller's.
	 */
	public final void startAsync() {
		buildParams();
		applyTimeouts();
		this.currentUrl = urls.get(urlIndex);
		Thread t = new Thread() {
			@Override
			public void run() {
				execute();
			}
		};
		t.start();
	}

	/**
	 * Blocks the calling thread for the whole fallback chain and returns the same value that
	 * execute reports.
	 */
	public final String executeSync() {
		buildParams();
		applyTimeouts();
		this.currentUrl = urls.get(urlIndex);
		return execute();
	}

	public final String getResult() {
		return this.result;
	}
}
