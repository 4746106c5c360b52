/*
 * Reply carrying one server url under the serverurl key.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class DispatchApiResponse extends BaseJsonResponse {

    @SerializedName("serverurl")
    public String serverUrl;

    @Override
    public String toString() {
	// Only serverUrl is printed; the inherited status fields are left out.
	final StringBuilder sb = new StringBuilder("DispatchApiResponse{");
	sb.append("serverurl='").append(serverUrl).append('\'');
	sb.append('}');
	return sb.toString();
    }
}
