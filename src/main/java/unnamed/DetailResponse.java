/*
 * Reply whose detailresponse payload stays raw JSON for the caller to map.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class DetailResponse extends BaseJsonResponse {
	
	@SerializedName("detailresponse")
	public JsonElement detail;

}
