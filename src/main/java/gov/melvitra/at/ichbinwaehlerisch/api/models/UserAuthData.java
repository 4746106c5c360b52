/*
 * Gson model for an authentication result, holding a token, a numeric user id and the user's
 * profile as a nested UserData.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class UserAuthData extends BaseJsonItem{

    public static final int TYPE = 6008;

    @SerializedName("auth_token")
    public String authToken;

    /**
     * This id is a long, while UserData.userId() returns the inherited string item id.
     */
    @SerializedName("userid")
    public long userID;

    @SerializedName("userdata")
    public UserData userData;


    public UserAuthData() {
        super();
    }


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserAuthData{");
        sb.append("authToken='").append(authToken).append('\'');
        sb.append("userID='").append(userID).append('\'');
        sb.append("userData='").append(userData);
        sb.append('}');
        return sb.toString();
    }
}
