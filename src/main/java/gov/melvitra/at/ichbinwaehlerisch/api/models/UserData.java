/*
 * Gson model for a user profile holding a name, an email, a pin, image data, an avatar URL, a
 * follow flag, and rank, score and level, which are kept as strings. The user's id is not its own
 * field but the inherited item id, exposed through userId().
 */
package gov.melvitra.at.ichbinwaehlerisch.api.models;

import com.google.gson.annotations.SerializedName;

public class UserData extends BaseJsonItem {

    public static final int TYPE = 6002;

    public static final int LEVEL_ROOKIE = 2;

    public static final int LEVEL_ADVANCED = 3;

    public static final int LEVEL_EXPERT = 4;


    @SerializedName("username")
    public String username;

    @SerializedName("email")
    public String eMail;

    @SerializedName("pin")
    public String pin;

    @SerializedName("imagedata")
    public String imageData;

    /**
     * Rank and score are strings, so any ordering or arithmetic on them needs parsing first.
     */
    @SerializedName("rank")
    public String rank;

    @SerializedName("score")
    public String score;

    @SerializedName("avatarurl")
    public String avatarurl;

    /** Level of the user (Rookie, Advanced, Expert) */
    @SerializedName("level")
    public String level;

    /**
     * The key "iFollow" must match the JSON exactly, capital F included, for Gson to fill this
     * field.
     */
    @SerializedName("iFollow")
    public boolean iFollow;

    public UserData() {
        super();
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("UserData{");
        sb.append("username='").append(username).append('\'');
        sb.append(", eMail=").append(eMail).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", imageData='").append(imageData).append('\'');
        sb.append(", rank='").append(rank).append('\'');
        sb.append(", score='").append(score).append('\'');
        sb.append(", avatarurl='").append(avatarurl).append('\'');
        sb.append(", level='").append(level);
        sb.append(", iFollow='").append(iFollow);
        sb.append('}');
        return sb.toString();
    }

    /**
     * This is final so subclasses cannot override it, and it returns getItemID(), which is null
     * when the JSON had no "itemid" key.
     */
    public final String userId() {
        return super.getItemID();
    }

}
