/*
 * Common envelope of server replies, read by Gson from the response_type, statuscode and
 * errormessage keys; subclasses add the payload.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;
import android.util.Log;

/**
 * Initialisers act as defaults: Gson uses the no-argument constructor, so a reply without
 * statuscode reads as 200.
 */
public class BaseJsonResponse {

    private static final String tag = BaseJsonResponse.class.getSimpleName();

    /**
     * response_type=1
     */
    @SerializedName("response_type")
    public int responseType = 1;

    /**
     * statuscode=200
     */
    @SerializedName("statuscode")
    public int statusCode = 200;

    /**
     * no error message yet
     */
    @SerializedName("errormessage")
    public String errorMessage = "";

    /**
     * log if statuscode != 200
     * 
     * @return true/false for statuscode ==200
     */
    public final boolean isSuccess() {
	// Any other code logs the server message as a warning on each call.
	if (statusCode != 200) {
	    Log.w(tag, "Error: '" + errorMessage + "'");
	}
	return (statusCode == 200);
    }
    
    @Override
    public String toString() {
	StringBuilder builder = new StringBuilder();
	builder.append("BaseJsonResponse [response_type=");
	builder.append(responseType);
	builder.append(", statuscode=");
	builder.append(statusCode);
	builder.append(", errormessage=");
	builder.append(errorMessage);
	builder.append(']');
	return builder.toString();
    }
}
