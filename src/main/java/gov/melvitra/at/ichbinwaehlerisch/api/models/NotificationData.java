/*
 * Gson model for one notification. It holds the action type and time, the id and type of the item
 * the action refers to, the user involved as a nested UserData, a new flag and a match score. It
 * has only the implicit no-argument constructor, which Gson uses before filling the fields.
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class NotificationData extends BaseJsonItem {

    public static final int TYPE = 6004;

    /**
     * These are plain strings, so compare them with equals; strings parsed from JSON are separate
     * instances, so == would not match them.
     */
    public static final String ACTION_GAME_INVITE = "game_invite";
    public static final String ACTION_GAME_COMPLETED = "game_completed";


    @SerializedName("actionitemid")
    public String actionItemID;

    @SerializedName("actionitemtype")
    public String actionItemType;

    @SerializedName("title")
    public String title;

    /**
     * The nested object is parsed into a full UserData, and it is null when the JSON has no "user"
     * key.
     */
    @SerializedName("user")
    public UserData user;

    @SerializedName("isnew")
    public boolean isNew;

    @SerializedName("actiontype")
    public String actionType;

    /**
     * The time is kept as the raw JSON string and is not parsed here.
     */
    @SerializedName("actiontime")
    public String actionTime;

    /**
     * This stays 0 when the JSON has no "matchscore" key.
     */
    @SerializedName("matchscore")
    public int matchscore;


    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("NotificationData{");
        sb.append("actionType='").append(actionType).append('\'');
        sb.append(", actionItemID=").append(actionItemID).append('\'');
        sb.append(", actionItemType=").append(actionItemType).append('\'');
        sb.append(", title=").append(title).append('\'');
        sb.append(", user='").append(user);
        sb.append(", isNew='").append(isNew);
        sb.append(", actionTime='").append(actionTime);
        sb.append(", matchscore='").append(matchscore);
        sb.append('}');
        return sb.toString();
    }
}
