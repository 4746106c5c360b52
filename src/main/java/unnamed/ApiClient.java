/*
 * Sends POST requests to a backend whose base URL comes from a handshake result, and turns the
 * JSON reply into a response object. sendRequest first makes sure a base URL exists, running the
 * handshake once if needed. It then joins the base URL, the path, the caller's parameters and
 * fixed common parameters into the request URL. parseResponse reads the body into a JSON tree and
 * picks a response subclass from its responseType field. The other helpers map server error codes
 * to localized messages, build query strings and pick a device identifier.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import gov.melvitra.at.ichbinwaehlerisch.GovApplication;
import gov.melvitra.at.ichbinwaehlerisch.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class ApiClient {

    private static final String LOG_TAG = ApiClient.class.getSimpleName();

    /**
     * Shared client taken from the application object, so that instance must already exist when
     * this class is first loaded.
     */
    private static final OkHttpClient client = GovApplication.getInstance().getHttpClient();
    private static final Gson gson = new Gson();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns null when no base URL can be obtained or when the call or parsing fails; otherwise
     * returns the parsed response, which may be a subclass. Example: url "quiz" with params {id=5}
     * gives base + "/quiz?id=5&" followed by the common parameters, so the URL always ends in '&'.
     */
    public static BaseJsonResponse sendRequest(Context context, String url, Map<String, Object> params, Object requestBody) {
        BaseJsonResponse jsonResponse = null;
        if (!ensureBaseUrl(context)) {
            Log.e(LOG_TAG, "Backend down?");
            return jsonResponse;
        }
        Request.Builder requestBuilder = new Request.Builder();
        StringBuilder buffer = new StringBuilder(getBaseUrl());
        buffer.append("/");
        buffer.append(url);
        buffer.append("?");
        buffer.append(buildQueryString(params, true));
        buffer.append(getCommonParams());
        requestBuilder.url(buffer.toString());
        Log.i(LOG_TAG, buffer.toString());

        //POST
        if (requestBody != null) {
            requestBuilder.post(RequestBody.create(JSON_TYPE, gson.toJson(requestBody)));
        } else {
            // With no body the request is still a POST, sent with an empty body and no content
            // type.
            requestBuilder.post(RequestBody.create(null, new byte[0]));
        }

        Request request = requestBuilder.build();
        Call call = client.newCall(request);

        Response response = null;
        try {
            // The HTTP status is not checked, so any response body is handed to the JSON parser. A
            // body that is empty or not JSON gives null, as a failed request does.
            response = call.execute();
            InputStream is = response.body().byteStream();
            InputStreamReader isr = new InputStreamReader(is);
            jsonResponse = parseResponse(isr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    // Closing the body in finally releases the connection even when parsing
                    // throws.
                    response.body().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return jsonResponse;
    }


    /**
     * The body is parsed twice. It is read once into a generic tree, then into BaseJsonResponse to
     * get responseType. For types 2 to 5 the same tree is parsed again into the matching subclass,
     * while type 1 and unknown types keep the base object and unknown ones are only logged.
     */
    private static BaseJsonResponse parseResponse(InputStreamReader reader) {
        if (reader == null) {
            return null;
        }

        JsonElement tree = gson.fromJson(reader, JsonElement.class);
        BaseJsonResponse response = gson.fromJson(tree, BaseJsonResponse.class);
        if (response == null) {
            return null;
        }
        switch (response.responseType) {
            case 1:
                // parsing already done
                break;
            case 2:
                response = gson.fromJson(tree, DetailResponse.class);
                break;
            case 3:
                response = gson.fromJson(tree, ListResponse.class);
                break;
            case 4:
                response = gson.fromJson(tree, UaidResponse.class);
                break;
            case 5:
                response = gson.fromJson(tree, DispatchApiResponse.class);
                break;
            default:
                Log.w(LOG_TAG, "[parseResponse] No custom type defined, parsing BaseJsonResponse " + response.responseType);
        }

        return response;
    }

    /**
     * Null until the handshake has produced a result; sendRequest checks this before building a
     * URL from it.
     */
    public static String getBaseUrl() {
        return HandshakeClient.getInstance().getResult();
    }

    /**
     * Maps a server error code to a localized message. 200 gives an empty string, meaning there is
     * no error text, and any code not listed, such as 404, gives the generic unknown-error
     * message.
     */
    public static String getErrorMessage(int code, Context context) {
        String message = "";

        switch (code) {
            case 500:
                message = context.getResources().getString(R.string.INTERNAL_SERVER_ERROR);
                break;
            case 40:
                message = context.getResources().getString(R.string.ERR_USERNAME_TOO_LONG);
                break;
            case 10:
                message = context.getResources().getString(R.string.ERR_USERNAME_EXISTS);
                break;
            case 11:
                message = context.getResources().getString(R.string.ERR_EMAIL_EXISTS);
                break;
            case 20:
                message = context.getResources().getString(R.string.ERR_CREDENTIALS_NOT_VALID);
                break;
            case 21:
                message = context.getResources().getString(R.string.ERR_INVALID_API_KEY);
                break;
            case 70:
                message = context.getResources().getString(R.string.ERR_INPUT_INVALID);
                break;
            case 90:
                message = context.getResources().getString(R.string.ERR_OPEN_QUIZ);
                break;
            case 100:
                message = context.getResources().getString(R.string.ERR_QUIZ_HAS_BEEN_CLOSED);
                break;
            case 200:
                message = "";
                break;
            default:
                message = context.getResources().getString(R.string.UNKNOWN_ERROR);
                break;
        }

        return message;
    }

    /**
     * Uses the system ANDROID_ID and falls back to the installation ID only when reading it
     * throws, so a null from the system is returned as is.
     */
    public static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            deviceId = InstallationId.getInstallationId(context);
        }

        return deviceId;
    }

    /**
     * Emits key=value& for each entry and repeats the key for each element of an Object[] value;
     * primitive arrays are not Object[] and go through toString whole. With isEncoded, values but
     * not keys are URL-encoded as UTF-8. Example: {tag=["a b","c"]} gives "tag=a+b&tag=c&". An
     * empty map gives "", and order follows the map's iteration order. Values and elements must be
     * non-null, since toString is called on each.
     */
    public static String buildQueryString(Map<String, Object> params, boolean isEncoded) {
        StringBuilder buffer = new StringBuilder();
        String value;
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof Object[]) {
                Object[] array = (Object[]) entry.getValue();
                for (int i = 0; i < array.length; i++) {
                    if (isEncoded) {
                        try {
                            value = URLEncoder.encode(array[i].toString(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            value = array[i].toString();
                        }
                    } else {
                        value = array[i].toString();
                    }
                    buffer.append(entry.getKey()).append('=').append(value).append('&');
                }
            } else {
                if (isEncoded) {
                    try {
                        value = URLEncoder.encode(entry.getValue().toString(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        value = entry.getValue().toString();
                    }
                } else {
                    value = entry.getValue().toString();
                }

                buffer.append(entry.getKey()).append('=').append(value).append('&');
            }
        }

        Log.v(LOG_TAG, "[buildQueryString] " + buffer.toString());
        return buffer.toString();
    }

    /**
     * Fixed parameters appended after the caller's query string in every request URL; the trailing
     * '&' keeps the same key=value& format.
     */
    public static String getCommonParams() {
        return "partnerclient=240&protocol=11&platform=3&version=1&";
    }

    /**
     * Checks for the result of handshakeClient. If there is a base url in
     * handshakeClient's result, this method will return it. If the result is
     * null, this method will call handshakeClient.executeSync and return its
     * result instead
     */
    public static String resolveBaseUrl(Context context) {
        if (HandshakeClient.getInstance().getResult() != null) {
            return HandshakeClient.getInstance().getResult();
        } else {
            return HandshakeClient.getInstance().executeSync();
        }
    }

    private static boolean hasBaseUrl() {
        return HandshakeClient.getInstance().getResult() != null;
    }

    /**
     * Tries the handshake at most once per call and then rechecks the stored result. It returns
     * true only if a base URL is now available, whatever executeSync returned.
     */
    private static boolean ensureBaseUrl(Context context) {
        if (hasBaseUrl()) {
            return true;
        } else {
            resolveBaseUrl(context);
            return hasBaseUrl();
        }
    }

}
