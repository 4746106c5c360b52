/*
 * Reply holding one page of raw JSON items plus overallsize, the total count the server reports.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import java.util.List;

public class ListResponse extends BaseJsonResponse {

    /**
     * Items stay raw so a caller can pick the concrete class for each element.
     */
    @SerializedName("listresponse")
    public List<JsonElement> items;

    @SerializedName("overallsize")
    public int overallSize;

    @Override
    public String toString() {
	final StringBuffer sb = new StringBuffer("ListResponse{");
	sb.append("listresponse='").append(items);
	sb.append(", overallsize=").append(overallSize);
	sb.append('}');
	return sb.toString();
    }
}
