/*
 * Reply carrying a token string and a numeric uaid.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public class UaidResponse extends BaseJsonResponse {

    @SerializedName("token")
    public String token;
    
    /**
     * A reply without uaid leaves it at 0.
     */
    @SerializedName("uaid")
    public long uaid;

    @Override
    public String toString() {
	final StringBuffer sb = new StringBuffer("UaidResponse{");
	sb.append("token='").append(token).append('\'');
	sb.append(", uaid=").append(uaid);
	sb.append('}');
	return sb.toString();
    }
}
